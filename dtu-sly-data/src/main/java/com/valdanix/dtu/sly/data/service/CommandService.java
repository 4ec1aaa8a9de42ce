/*
 * Stores a command string per device as a Comand document whose id is the device id, and CmdThread
 * looks it up by that id when it sends to DTSLY devices.
 */
package com.valdanix.dtu.sly.data.service;

import com.valdanix.dtu.sly.data.dao.CommandDao;
import com.valdanix.dtu.sly.data.model.Comand;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CommandService implements ICommandService {
    @Autowired
    private CommandDao commandDao;

    @Override
    public void setCommand(String deviceId, String command) {
        Comand comand = new Comand();
        comand.setId(deviceId);
        comand.setCommand(command);
        commandDao.save(comand);
    }
}
