// Stand-in for the platform's Mongo repository base: a Spring Data MongoRepository with findOne by id or Criteria.
package com.valdanix.util.mongo;

import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface BaseMongoRepository<T, ID> extends MongoRepository<T, ID> {

    /** The document with this id, or null. */
    T findOne(ID id);

    /** The first document matching criteria, or null. */
    T findOne(Criteria criteria);
}
