/*
 * Service layer for ExampleUser over ExampleUserMapper, found by component scanning.
 */
package example;

import com.baomidou.mybatisplus.spring.service.impl.ServiceImpl;

import org.springframework.stereotype.Service;

@Service
public class ExampleUserService extends ServiceImpl<ExampleUserMapper, ExampleUser> {
}
