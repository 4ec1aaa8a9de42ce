/*
 * Boots the Spring context for this data acquisition service, then takes the Server bean from that
 * context and starts it.
 */
package com.valdanix.dtu.modbus.rtu.das;

import com.valdanix.common.VortexApplication;

import org.springframework.boot.SpringApplication;
import org.springframework.context.ApplicationContext;

@VortexApplication
public class DtuModbusRtuDasApplicaiton {

    public static void main(String[] args) {
        ApplicationContext ctx = SpringApplication.run(DtuModbusRtuDasApplicaiton.class, args);
        Server server = ctx.getBean(Server.class);
        server.start();
    }
}
