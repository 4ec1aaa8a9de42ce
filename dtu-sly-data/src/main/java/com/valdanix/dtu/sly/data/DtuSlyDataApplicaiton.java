/*
 * Boots the service through Spring Boot, using the annotated class below as the application
 * source.
 */
package com.valdanix.dtu.sly.data;

import com.valdanix.common.VortexApplication;

import org.springframework.boot.SpringApplication;

@VortexApplication
public class DtuSlyDataApplicaiton {
    
    public static void main(String[] args) {
        SpringApplication.run(DtuSlyDataApplicaiton.class, args);
    }
    
}
