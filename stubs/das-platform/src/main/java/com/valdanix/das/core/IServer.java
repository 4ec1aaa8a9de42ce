package com.valdanix.das.core;

/**
 * Stand-in for the platform's server: start() begins listening.
 */
public interface IServer {

    void start();
}
