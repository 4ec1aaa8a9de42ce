/*
 * Mongo repository for Comand documents, keyed by a String id.
 */
package com.valdanix.dtu.sly.data.dao;

import com.valdanix.dtu.sly.data.model.Comand;
import com.valdanix.util.mongo.BaseMongoRepository;

public interface CommandDao extends BaseMongoRepository<Comand, String> {
}
