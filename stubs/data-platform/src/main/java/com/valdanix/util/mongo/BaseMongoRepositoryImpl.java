// Stand-in for the platform's repository base class behind BaseMongoRepository, registered for every repository under com.valdanix.
package com.valdanix.util.mongo;

import org.springframework.context.annotation.Configuration;
import org.springframework.data.mongodb.core.MongoOperations;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.repository.config.EnableMongoRepositories;
import org.springframework.data.mongodb.repository.query.MongoEntityInformation;
import org.springframework.data.mongodb.repository.support.SimpleMongoRepository;

public class BaseMongoRepositoryImpl<T, ID> extends SimpleMongoRepository<T, ID> implements BaseMongoRepository<T, ID> {

    private final MongoEntityInformation<T, ID> info;
    private final MongoOperations ops;

    public BaseMongoRepositoryImpl(MongoEntityInformation<T, ID> info, MongoOperations ops) {
        super(info, ops);
        this.info = info;
        this.ops = ops;
    }

    @Override
    public T findOne(ID id) {
        return findById(id).orElse(null);
    }

    @Override
    public T findOne(Criteria criteria) {
        return ops.findOne(new Query(criteria), info.getJavaType(), info.getCollectionName());
    }

    @Configuration
    @EnableMongoRepositories(basePackages = "com.valdanix", repositoryBaseClass = BaseMongoRepositoryImpl.class)
    public static class Config {
    }
}
