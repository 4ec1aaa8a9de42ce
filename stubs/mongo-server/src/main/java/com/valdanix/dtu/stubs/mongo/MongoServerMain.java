// Stand-in for a MongoDB server: an in-memory mongo-java-server on 127.0.0.1:27017 (or the port given); data lives as long as the process.
package com.valdanix.dtu.stubs.mongo;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public final class MongoServerMain {

    private MongoServerMain() {
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 27017;
        MongoServer server = new MongoServer(new MemoryBackend());
        server.bind("127.0.0.1", port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::shutdownNow));
        System.out.println("mongo stand-in listening on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }
}
