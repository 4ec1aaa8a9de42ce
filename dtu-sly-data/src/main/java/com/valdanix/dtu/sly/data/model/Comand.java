package com.valdanix.dtu.sly.data.model;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * The command sent to one DTSLY device; its id is the device id, as setCommand stores it and CmdThread looks it up.
 */
@Document
public class Comand {

    /**
     * The device id is the document id, so each device holds at most one command, and saving again
     * replaces it.
     */
    @Id
    private String id;

    /**
     * The command text (hex) the device gets in each round.
     */
    private String command;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommand() {
        return command;
    }

    /**
     * CmdThread trims this text, so a blank command falls back to its default.
     */
    public void setCommand(String command) {
        this.command = command;
    }

}
