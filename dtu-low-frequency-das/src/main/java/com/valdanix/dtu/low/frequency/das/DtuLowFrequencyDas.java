package com.valdanix.dtu.low.frequency.das;

import com.valdanix.das.core.IServer;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.ComponentScan;

@ComponentScan({"com.valdanix"})
@SpringBootApplication
public class DtuLowFrequencyDas {

    public static void main(String[] args) {
        // The component scan covers all of com.valdanix so beans from the shared protocol and server
        // packages are registered too.
        ApplicationContext ctx = SpringApplication.run(DtuLowFrequencyDas.class, args);
        IServer server = ctx.getBean(Server.class);
        // The TCP server is started by hand after the context is up; nothing listens until this
        // call.
        server.start();
    }

}
