/*
 * Maps example_user: id to the auto-increment column user_id, name to user_name and userAge to
 * user_age. The all-args constructor takes id, name and userAge in that order, and the tests rely
 * on it.
 */
package example;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 示例实体：自增主键、@TableField 指定的列、驼峰转下划线的列
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@TableName("example_user")
public class ExampleUser {

    @TableId(value = "user_id", type = IdType.AUTO)
    private Long id;

    @TableField("user_name")
    private String name;

    private Integer userAge;
}
