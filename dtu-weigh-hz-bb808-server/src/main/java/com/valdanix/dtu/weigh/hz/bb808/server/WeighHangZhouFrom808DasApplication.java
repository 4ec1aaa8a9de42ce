/*
 * Boots the Spring context, then takes the Server bean from it and starts it.
 */
package com.valdanix.dtu.weigh.hz.bb808.server;

import com.valdanix.common.VortexApplication;
import com.valdanix.das.core.IServer;

import org.springframework.boot.SpringApplication;
import org.springframework.context.ApplicationContext;

@VortexApplication
public class WeighHangZhouFrom808DasApplication {

    public static void main(String[] args) {
        ApplicationContext ctx = SpringApplication.run(WeighHangZhouFrom808DasApplication.class, args);
        // The server is looked up only after run returns, since the bean exists only once the
        // context is built.
        IServer server = ctx.getBean(Server.class);
        server.start();
    }

}
