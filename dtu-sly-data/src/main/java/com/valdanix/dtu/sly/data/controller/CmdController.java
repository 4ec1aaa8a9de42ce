/*
 * Exposes HTTP GET endpoints under device/data/dtu/sly to change or read the command round
 * interval and to store a command string for one device. Interval calls go to ICmdSendService and
 * command calls go to ICommandService. Only setCommand turns an exception into a failure Result
 * that carries the message.
 */
package com.valdanix.dtu.sly.data.controller;

import com.valdanix.dto.Result;
import com.valdanix.dtu.sly.data.service.ICmdSendService;
import com.valdanix.dtu.sly.data.service.ICommandService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "device/data/dtu/sly")
public class CmdController {

    @Autowired
    private ICmdSendService cmdSendService;
    @Autowired
    private ICommandService commandService;

    /**
     * The value is read as seconds by the sender loop, which multiplies it by 1000, and no range
     * check is made here.
     */
    @RequestMapping(value = "setTimeInterval", method = RequestMethod.GET)
    public Result<?> setTimeInterval(@RequestParam Integer timeInterval) {
        cmdSendService.setInterval(timeInterval);
        return Result.newSuccess();
    }

    @RequestMapping(value = "getTimeInterval", method = RequestMethod.GET)
    public Result<?> getTimeInterval() {
        Integer timeInterval = cmdSendService.getInterval();
        return Result.newSuccess(timeInterval);
    }

    /**
     * A failed save reaches the caller as a failure Result with the exception message instead of
     * an error status.
     */
    @RequestMapping(value = "setCommand", method = RequestMethod.GET)
    public Result<?> setCommand(@RequestParam String deviceId, @RequestParam String command) {
        try {
            commandService.setCommand(deviceId, command);
            return Result.newSuccess();
        } catch (Exception e) {
            return Result.newFaild(e.getMessage());
        }

    }
}
