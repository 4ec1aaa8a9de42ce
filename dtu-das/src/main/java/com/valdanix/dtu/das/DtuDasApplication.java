/*
 * Boots the Spring context, then fetches the Server bean and starts it, so the server listens only
 * once every bean is wired.
 */
package com.valdanix.dtu.das;

import com.valdanix.common.VortexApplication;
import com.valdanix.das.core.IServer;

import org.springframework.boot.SpringApplication;
import org.springframework.context.ApplicationContext;

@VortexApplication
public class DtuDasApplication {

    public static void main(String[] args) {
        ApplicationContext ctx = SpringApplication.run(DtuDasApplication.class, args);
        IServer server = ctx.getBean(Server.class);
        server.start();
    }

}
