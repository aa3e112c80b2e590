/*
 * Checks the three injected NewlyMapper statements on example_user, clearing the table before each
 * test, plus an insert into example_note, whose entity has no key field. The note mapper is a
 * nested interface that the test expects the context to provide.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.injector.methods.newly.NewlyMapper;

import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

class NewlyMapperTest extends ExampleWiring {

    @BeforeEach
    void clear() {
        mapper.delete(null);
    }

    @Test
    void insertListByFieldsHavSetValStoresTheGivenKeys() {
        assertEquals(2, mapper.insertListByFieldsHavSetVal(Arrays.asList(
                new ExampleUser(9001L, "amy", 20), new ExampleUser(9002L, "bob", 30))));
        // The given ids 9001 and 9002 are stored as they are, not replaced by generated keys.
        assertEquals("amy", mapper.selectById(9001L).getName());
        assertEquals(30, mapper.selectById(9002L).getUserAge());
    }

    /**
     * 没有主键的实体
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    @TableName("example_note")
    static class ExampleNote {
        private String note;
    }

    interface ExampleNoteMapper extends NewlyMapper<ExampleNote> {
    }

    @Test
    void insertListByFieldsHavSetValWritesAnEntityWithoutKey() {
        // Creates example_note only when it is absent, so reruns do not fail.
        new JdbcTemplate(context.getBean(DataSource.class)).execute("CREATE TABLE IF NOT EXISTS example_note (note VARCHAR(64))");
        ExampleNoteMapper notes = context.getBean(ExampleNoteMapper.class);
        notes.delete(null);
        // Even with no key field, the insert must still write both rows.
        assertEquals(2, notes.insertListByFieldsHavSetVal(Arrays.asList(new ExampleNote("a"), new ExampleNote("b"))));
        assertEquals(2L, notes.selectCount(null));
    }

    @Test
    void insertListByIdNotSetValAndAutoReturnsGeneratedKeys() {
        List<ExampleUser> users = Arrays.asList(new ExampleUser(null, "cat", 40), new ExampleUser(null, "dan", 50));
        assertEquals(2, mapper.insertListByIdNotSetValAndAuto(users));
        for (ExampleUser user : users) {
            // After the insert, each passed object has its id filled in, and that id leads to the
            // row with the same name.
            assertNotNull(user.getId());
            assertEquals(user.getName(), mapper.selectById(user.getId()).getName());
        }
    }

    @Test
    void selectListByOffsetReturnsTheWindowOfMatchingRows() {
        mapper.insertListByIdNotSetValAndAuto(Arrays.asList(new ExampleUser(null, "a", 14), new ExampleUser(null, "b", 33),
                new ExampleUser(null, "c", 31), new ExampleUser(null, "d", 34), new ExampleUser(null, "e", 32)));
        QueryWrapper<ExampleUser> wrapper = new QueryWrapper<ExampleUser>().gt("user_age", 18).orderByAsc("user_age");
        // Ages over 18, sorted ascending, are c 31, e 32, b 33 and d 34, while a at 14 is filtered
        // out; offset 1 with size 2 gives e and b.
        List<ExampleUser> window = mapper.selectListByOffset(wrapper, 1, 2);
        assertEquals(Arrays.asList("e", "b"), Arrays.asList(window.get(0).getName(), window.get(1).getName()));
        assertEquals(2, window.size());
    }
}
