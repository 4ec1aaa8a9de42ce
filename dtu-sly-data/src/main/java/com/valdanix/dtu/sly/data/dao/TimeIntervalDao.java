/*
 * Repository for TimeInterval documents keyed by String ids, with its operations inherited from
 * BaseMongoRepository.
 */
package com.valdanix.dtu.sly.data.dao;

import com.valdanix.dtu.sly.data.model.TimeInterval;
import com.valdanix.util.mongo.BaseMongoRepository;

public interface TimeIntervalDao extends BaseMongoRepository<TimeInterval, String> {

}
