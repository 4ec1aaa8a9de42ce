/*
 * MongoDB document holding one interval value under a String id, stored and loaded through
 * TimeIntervalDao.
 */
package com.valdanix.dtu.sly.data.model;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document
public class TimeInterval {

    /**
     * Maps to Mongo's _id; if left null, Spring Data generates one on insert.
     */
    @Id
    private String id;
    
    /**
     * Boxed, so it reads as null when a stored document lacks this field.
     */
    private Integer timeInterval;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(Integer timeInterval) {
        this.timeInterval = timeInterval;
    }
    
}
