/*
 * Starts the Spring context, then fetches the Server bean and calls start, so every component must
 * be registered before the server runs.
 */
package com.valdanix.dtu.liquid.nc.bb808.server;

import com.valdanix.common.VortexApplication;
import com.valdanix.das.core.IServer;

import org.springframework.boot.SpringApplication;
import org.springframework.context.ApplicationContext;

@VortexApplication
public class NanCeLiquidFrom808DasApplication {

    public static void main(String[] args) {
        ApplicationContext ctx = SpringApplication.run(NanCeLiquidFrom808DasApplication.class, args);
        // getBean throws if no Server bean exists, so startup fails before start is reached.
        IServer server = ctx.getBean(Server.class);
        server.start();
    }
}
