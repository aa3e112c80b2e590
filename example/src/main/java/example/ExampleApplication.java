/*
 * Starts the example Spring context and runs each feature once against example_user, printing each
 * result. Each step works on the rows left by the one before, so the printed results depend on
 * this order. The context closes when main returns.
 */
package example;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.DefaultTableNameConfig;
import com.baomidou.mybatisplus.ext.util.Funtions;

import java.util.Arrays;
import java.util.List;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * 示例：在 example_user 表的几行数据上把各库的功能各运行一次并打印结果
 */
public class ExampleApplication {

    public static void main(String[] args) {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(ExampleConfig.class)) {
            ExampleUserMapper mapper = context.getBean(ExampleUserMapper.class);
            ExampleUserService service = context.getBean(ExampleUserService.class);
            // A null wrapper adds no condition, so every row is removed and reruns start from an
            // empty table.
            mapper.delete(null);

            List<ExampleUser> keyed = Arrays.asList(new ExampleUser(101L, "amy", 21), new ExampleUser(102L, "bob", 34));
            System.out.println("insertListByFieldsHavSetVal: " + mapper.insertListByFieldsHavSetVal(keyed) + " rows " + keyed);
            List<ExampleUser> auto = Arrays.asList(new ExampleUser(null, "cat", 45), new ExampleUser(null, "dan", 52));
            // The ids start as null; the printed list shows them filled with the generated keys.
            System.out.println("insertListByIdNotSetValAndAuto: " + mapper.insertListByIdNotSetValAndAuto(auto) + " rows " + auto);
            QueryWrapper<ExampleUser> older = new QueryWrapper<ExampleUser>().gt("user_age", 20).orderByAsc("user_age");
            // Rows with age over 20, sorted by age, are amy 21, bob 34, cat 45 and dan 52; offset
            // 1 with size 2 skips amy and returns bob and cat.
            System.out.println("selectListByOffset(age > 20, offset 1, size 2): " + mapper.selectListByOffset(older, 1, 2));

            ExampleUser po = new ExampleUser();
            QueryWrapper<ExampleUser> wrapper = new QueryWrapper<>();
            // po tells Funtions which entity maps property names to columns, so userAge becomes
            // user_age and name becomes user_name; the two conditions combine with AND.
            Funtions.addWrapper(wrapper, "ge", po, "userAge", 30);
            Funtions.addWrapper(wrapper, "likeRight", po, "name", "b");
            System.out.println("Funtions.addWrapper: " + wrapper.getTargetSql());
            // Only bob matches age at least 30 and a name starting with b.
            System.out.println("Funtions.list: " + Funtions.list(wrapper, po));
            System.out.println("Funtions.count: " + Funtions.count(wrapper, po));
            po.setUserAge(35);
            // po now carries userAge 35, so bob, the matching row, gets age 35.
            System.out.println("Funtions.update (userAge 35): " + Funtions.update(wrapper, po));
            QueryWrapper<ExampleUser> byName = new QueryWrapper<>();
            Funtions.addWrapper(byName, "eq", po, "name", "dan");
            // Removes dan, the only row with that name.
            System.out.println("Funtions.delete (name dan): " + Funtions.delete(byName, po));

            // Prints example_user, with the trailing _do removed.
            System.out.println("editTableName(example_user_do): " + new DefaultTableNameConfig().editTableName("example_user_do"));

            List<ExampleUser> batch = Arrays.asList(new ExampleUser(null, "eve", 28), new ExampleUser(null, "fay", 61));
            System.out.println("service.saveBatch: " + service.saveBatch(batch, 100));
            System.out.println("service.list: " + service.list());
        }
    }
}
