/*
 * Runs a background loop that starts a CmdThread once per interval to send collection commands to
 * devices, and holds that interval in seconds. At startup the interval comes from one Mongo
 * TimeInterval document with a fixed id, or from cmd.time.interval when no such document exists.
 * setInterval saves that document and replaces the field the loop reads. init starts the loop
 * thread, and onDestroy ends it by clearing flag.
 */
package com.valdanix.dtu.sly.data.service;

import com.valdanix.dtu.sly.data.config.DtuSlyConfig;
import com.valdanix.dtu.sly.data.dao.CommandDao;
import com.valdanix.dtu.sly.data.dao.TimeIntervalDao;
import com.valdanix.dtu.sly.data.model.TimeInterval;
import com.valdanix.dtu.sly.data.util.CmdThread;

import java.util.Date;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.stereotype.Service;

/**
 * 发送指令服务类
 *
 */
@Service
public class CmdSendService implements Runnable, ICmdSendService {
    public final static Logger LOGGER = LoggerFactory.getLogger(CmdSendService.class);

    private static final String MONGO_ID = "q1w2e3r4t5y6u7";

    // 轮询处理数据
    private volatile boolean flag = true;

    // 上次发送时间
    private static long time = 0;

    @Autowired
    private DtuSlyConfig dtuSlyConfig;

    // 注入dao
    @Autowired
    private CommandDao comandDao;

    @Autowired
    private TimeIntervalDao timeIntervalDao;

    /**
     * Seconds between command rounds. The loop thread reads it on every pass, and request threads
     * replace it through setInterval.
     */
    @Value("${cmd.time.interval}")
    private Integer timeInterval;

    public Integer getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(Integer timeInterval) {
        this.timeInterval = timeInterval;
    }

    @PostConstruct
    private void init() {
        Criteria criteria = Criteria.where("id").is(MONGO_ID);
        TimeInterval interval = timeIntervalDao.findOne(criteria);
        if (interval != null) {
            this.timeInterval = interval.getTimeInterval();
        }
        LOGGER.info("timeInterval is " + this.timeInterval);

        new Thread(this).start();
    }

    @PreDestroy
    private void onDestroy() {
        this.flag = false;
    }

    @Override
    public void run() {
        LOGGER.info("CmdSend Thread start");
        while (flag) {
            // Because time starts at 0, the first pass fires at once. With timeInterval 60, the
            // next round starts once 60000 ms have passed since the last round started.
            if (System.currentTimeMillis() - time >= timeInterval * 1000L) {
                time = System.currentTimeMillis();
                LOGGER.info("cmdSend:" + new Date());
                try {
                    // Each round runs in its own thread, so a slow round does not hold up the loop
                    // and rounds can overlap.
                    new Thread(new CmdThread(dtuSlyConfig, comandDao)).start();
                } catch (Exception e) {
                    LOGGER.error(e.toString());
                }
            }
        }
        LOGGER.error("CmdSend Thread stop");
    }

    @Override
    public void setInterval(Integer timeInterval) {
        // The document is saved before the field changes, so a save that throws leaves the old
        // interval in effect.
        TimeInterval interval = new TimeInterval();
        interval.setId(MONGO_ID);
        interval.setTimeInterval(timeInterval);
        timeIntervalDao.save(interval);
        this.timeInterval = timeInterval;
        LOGGER.info("timeInterval:" + timeInterval);
    }

    @Override
    public Integer getInterval() {
        return timeInterval;
    }
}
