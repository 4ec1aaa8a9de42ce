/*
 * Carries out one command round: it pages through the device registry for every LYDTU device, then
 * every DTSLY device, and sends each one an uploadSly message through the DMS client. DTSLY
 * messages also carry a command parameter. That parameter is the device's stored Comand when it is
 * non-blank, and a fixed default otherwise, while LYDTU messages carry no params.
 */
package com.valdanix.dtu.sly.data.util;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.dms.entity.DeviceInfo;
import com.valdanix.dto.QueryResult;
import com.valdanix.dtu.sly.data.config.DtuSlyConfig;
import com.valdanix.dtu.sly.data.dao.CommandDao;
import com.valdanix.dtu.sly.data.model.Comand;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 发送指令
 */
public class CmdThread implements Runnable {
    private final static Logger LOGGER = LoggerFactory.getLogger(CmdThread.class);

    public final static Integer ROW_COUNT = 1000;

    private DtuSlyConfig dtuSlyConfig;

    // 注入dao
    private CommandDao comandDao;

    // 构造函数(传入配置和dao)
    public CmdThread(DtuSlyConfig dtuSlyConfig, CommandDao comandDao) {
        this.dtuSlyConfig = dtuSlyConfig;
        this.comandDao = comandDao;
        LOGGER.info("CmdSubThread created");
    }

    /**
     * 分页查询设备发送指令
     */
    @Override
    public void run() {
        List<DeviceInfo> deviceInfoList = Lists.newArrayList();

        // Pages are numbered from 1.
        int i = 1;
        while (true) {
            // 添加lydtu设备
            QueryResult<DeviceInfo> deviceInfos = dtuSlyConfig.getDms()
                    .getDeviceInfosByDeviceType("LYDTU", i, ROW_COUNT);
            deviceInfoList.addAll(deviceInfos.getItems());
            // Paging ends once the pages so far cover the reported total. With 2500 devices, 2500
            // is above 1000 and above 2000 but not above 3000, so three pages are fetched. All
            // 2500 collected devices are sent to only after the last page.
            if (deviceInfos.getRowCount() <= ROW_COUNT * i) {
                for (DeviceInfo deviceInfo : deviceInfoList) {
                    sendCmd(deviceInfo);
                }

                // The list is reused for the DTSLY pass, so it is emptied here, or LYDTU devices
                // would be sent to twice.
                deviceInfoList.clear();
                break;
            }
            i++;
        }

        i = 1;
        while (true) {
            // 添加dtsly设备
            QueryResult<DeviceInfo> deviceInfos = dtuSlyConfig.getDms()
                    .getDeviceInfosByDeviceType("DTSLY", i, ROW_COUNT);
            deviceInfoList.addAll(deviceInfos.getItems());
            if (deviceInfos.getRowCount() <= ROW_COUNT * i) {
                for (DeviceInfo deviceInfo : deviceInfoList) {
                    sendCmd(deviceInfo);
                }
                break;
            }
            i++;
        }

        LOGGER.info("CmdSubThread stop");
    }

    /**
     * 发送sly采集指令
     *
     * @param deviceInfo
     */
    private void sendCmd(DeviceInfo deviceInfo) {

        DeviceMsg sendMsg = DeviceMsg.newMsgFromCloud();
        sendMsg.setTargetDeviceType(deviceInfo.getDeviceType());
        sendMsg.setTargetDeviceId(deviceInfo.getDeviceId());
        sendMsg.setMsgCode("uploadSly");
        if ("DTSLY".equals(deviceInfo.getDeviceType())) {
            Map<String, Object> paramMap = Maps.newHashMap();
            // The command is looked up by device id, the same id CommandService uses when it
            // saves.
            Comand comand = comandDao.findOne(deviceInfo.getDeviceId());
            // A stored command that is empty or all whitespace falls back to the default.
            if (comand != null && comand.getCommand().trim().length() > 0) {
                paramMap.put("command", comand.getCommand());
            } else {
                paramMap.put("command", "23314F503B");
            }

            sendMsg.setParams(paramMap);
        }

        LOGGER.info("sendCmd " + deviceInfo.getDeviceType() + deviceInfo.getDeviceId());
        dtuSlyConfig.getDms().sendMsg(sendMsg);
    }

}
