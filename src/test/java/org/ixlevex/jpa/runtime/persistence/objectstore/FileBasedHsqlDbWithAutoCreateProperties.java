package org.ixlevex.jpa.runtime.persistence.objectstore;

import java.util.Properties;

/**
 * Hibernate settings for an HSQLDB file database under target/hsqldb, with the schema created
 * afresh by each session factory.
 */
public class FileBasedHsqlDbWithAutoCreateProperties extends Properties {

    private static final long serialVersionUID = 1L;

    public FileBasedHsqlDbWithAutoCreateProperties(final String name) {
        setProperty("hibernate.connection.driver_class", "org.hsqldb.jdbcDriver");
        setProperty("hibernate.connection.url", "jdbc:hsqldb:file:target/hsqldb/" + name);
        setProperty("hibernate.connection.username", "sa");
        setProperty("hibernate.connection.password", "");
        setProperty("hibernate.dialect", "org.hibernate.dialect.HSQLDialect");
        setProperty("hibernate.hbm2ddl.auto", "create");
    }
}
