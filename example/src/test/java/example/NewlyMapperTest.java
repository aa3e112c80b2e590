package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class NewlyMapperTest extends ExampleWiring {

    @BeforeEach
    void clear() {
        mapper.delete(null);
    }

    @Test
    void insertListByFieldsHavSetValStoresTheGivenKeys() {
        assertEquals(2, mapper.insertListByFieldsHavSetVal(Arrays.asList(
                new ExampleUser(9001L, "amy", 20), new ExampleUser(9002L, "bob", 30))));
        assertEquals("amy", mapper.selectById(9001L).getName());
        assertEquals(30, mapper.selectById(9002L).getUserAge());
    }

    @Test
    void insertListByIdNotSetValAndAutoReturnsGeneratedKeys() {
        List<ExampleUser> users = Arrays.asList(new ExampleUser(null, "cat", 40), new ExampleUser(null, "dan", 50));
        assertEquals(2, mapper.insertListByIdNotSetValAndAuto(users));
        for (ExampleUser user : users) {
            assertNotNull(user.getId());
            assertEquals(user.getName(), mapper.selectById(user.getId()).getName());
        }
    }

    @Test
    void selectListByOffsetReturnsTheWindowOfMatchingRows() {
        mapper.insertListByIdNotSetValAndAuto(Arrays.asList(new ExampleUser(null, "a", 14), new ExampleUser(null, "b", 33),
                new ExampleUser(null, "c", 31), new ExampleUser(null, "d", 34), new ExampleUser(null, "e", 32)));
        QueryWrapper<ExampleUser> wrapper = new QueryWrapper<ExampleUser>().gt("user_age", 18).orderByAsc("user_age");
        List<ExampleUser> window = mapper.selectListByOffset(wrapper, 1, 2);
        assertEquals(Arrays.asList("e", "b"), Arrays.asList(window.get(0).getName(), window.get(1).getName()));
        assertEquals(2, window.size());
    }
}
