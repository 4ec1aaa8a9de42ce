/*
 * Entry point that boots the Spring context, then starts the Server bean.
 */
package com.valdanix.dtu.yzwl.bb808.server;

import com.valdanix.common.VortexApplication;
import com.valdanix.das.core.IServer;

import org.springframework.boot.SpringApplication;
import org.springframework.context.ApplicationContext;

@VortexApplication
public class YzwlFrom808DasApplication {

    public static void main(String[] args) {
        ApplicationContext ctx = SpringApplication.run(YzwlFrom808DasApplication.class, args);
        // Taken from the context so it is the Spring-managed, wired instance rather than a new
        // object.
        IServer server = ctx.getBean(Server.class);
        server.start();
    }

}
