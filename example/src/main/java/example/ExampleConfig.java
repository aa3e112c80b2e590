/*
 * Wires the example together: a data source that runs schema.sql when it is created, a
 * MyBatis-Plus session factory whose GlobalConfig uses NewlySqlInjector, component scanning for
 * ExampleUserService and mapper scanning of package example. Both main and the tests build their
 * context from this class, so the same database settings apply to each.
 */
package example;

import com.baomidou.mybatisplus.core.config.GlobalConfig;
import com.baomidou.mybatisplus.core.injector.methods.newly.NewlySqlInjector;
import com.baomidou.mybatisplus.extension.spring.MybatisSqlSessionFactoryBean;

import javax.sql.DataSource;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.DatabasePopulatorUtils;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * 示例的 Spring 配置：数据源（建表）、带 NewlySqlInjector 的 SqlSessionFactory、Mapper 扫描
 */
@Configuration
@ComponentScan
@MapperScan("example")
public class ExampleConfig {

    /**
     * 读取系统属性，其次环境变量，都没有时取默认值
     */
    static String setting(String property, String env, String fallback) {
        String value = System.getProperty(property, System.getenv(env));
        return value == null ? fallback : value;
    }

    @Bean
    public DataSource dataSource() {
        DataSource dataSource = new DriverManagerDataSource(
                setting("db.url", "DB_URL", "jdbc:mysql://127.0.0.1:3306/backend?useSSL=false&allowPublicKeyRetrieval=true"),
                setting("db.user", "DB_USER", "backend"),
                setting("db.password", "DB_PASSWORD", "backend"));
        // The script runs every time the context starts, so it has to succeed on a database that
        // already has its tables; a failing statement stops the data source bean from being
        // created.
        DatabasePopulatorUtils.execute(new ResourceDatabasePopulator(new ClassPathResource("schema.sql")), dataSource);
        return dataSource;
    }

    @Bean
    public MybatisSqlSessionFactoryBean sqlSessionFactory(DataSource dataSource) {
        MybatisSqlSessionFactoryBean factory = new MybatisSqlSessionFactoryBean();
        factory.setDataSource(dataSource);
        // Without this injector, mappers extending NewlyMapper would not get the three extra
        // statements.
        factory.setGlobalConfig(new GlobalConfig().setSqlInjector(new NewlySqlInjector()));
        return factory;
    }
}
