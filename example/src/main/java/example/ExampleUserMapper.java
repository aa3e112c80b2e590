/*
 * Gives ExampleUser the BaseMapper methods plus the three NewlyMapper statements.
 */
package example;

import com.baomidou.mybatisplus.core.injector.methods.newly.NewlyMapper;

public interface ExampleUserMapper extends NewlyMapper<ExampleUser> {
}
