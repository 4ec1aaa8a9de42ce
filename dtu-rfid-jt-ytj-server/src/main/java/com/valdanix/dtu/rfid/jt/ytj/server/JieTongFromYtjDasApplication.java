/*
 * Builds the Spring context, takes the Server bean from it and starts that server.
 */
package com.valdanix.dtu.rfid.jt.ytj.server;

import com.valdanix.common.VortexApplication;
import com.valdanix.das.core.IServer;

import org.springframework.boot.SpringApplication;
import org.springframework.context.ApplicationContext;

/**
 * 
 * 从车端获取rfid 并转发的 服务
 */
@VortexApplication
public class JieTongFromYtjDasApplication {

    public static void main(String[] args) {
        ApplicationContext ctx = SpringApplication.run(JieTongFromYtjDasApplication.class, args);
        // Spring's getBean throws if no Server bean was registered, so startup fails before start
        // is called.
        IServer server = ctx.getBean(Server.class);
        server.start();
    }

}
