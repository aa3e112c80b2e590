/*
 * Builds one Spring context from ExampleConfig per test class and holds its mapper and service in
 * static fields. All tests in a class share one database, so the subclasses clear the rows before
 * each test.
 */
package example;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * 测试经示例自己的 Spring 配置取得 mapper 与 service
 */
abstract class ExampleWiring {
    static AnnotationConfigApplicationContext context;
    static ExampleUserMapper mapper;
    static ExampleUserService service;

    @BeforeAll
    static void start() {
        context = new AnnotationConfigApplicationContext(ExampleConfig.class);
        mapper = context.getBean(ExampleUserMapper.class);
        service = context.getBean(ExampleUserService.class);
    }

    @AfterAll
    static void stop() {
        context.close();
    }
}
