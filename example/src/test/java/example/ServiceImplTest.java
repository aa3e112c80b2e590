/*
 * Checks MyBatis-Plus batch writes on a cleared table, comparing rows as name:age strings, and
 * checks that an unwired service refuses to give its mapper.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.baomidou.mybatisplus.core.exceptions.MybatisPlusException;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ServiceImplTest extends ExampleWiring {

    /**
     * Renders every row as name:age, so one list comparison checks both columns.
     */
    private static List<String> rows() {
        return service.list().stream().map(user -> user.getName() + ":" + user.getUserAge()).collect(Collectors.toList());
    }

    @Test
    void batchWritesStoreAndUpdateRows() {
        // A null wrapper deletes every row, so the test starts from an empty table.
        service.getBaseMapper().delete(null);
        List<ExampleUser> users = Arrays.asList(new ExampleUser(null, "amy", 20), new ExampleUser(null, "bob", 30),
                new ExampleUser(null, "cat", 40));
        // Batch size 2 writes the three users as a batch of two and then a batch of one.
        assertTrue(service.saveBatch(users, 2));
        assertEquals(3, service.count());
        assertEquals(Arrays.asList("amy:20", "bob:30", "cat:40"), rows());

        users.forEach(user -> user.setUserAge(user.getUserAge() + 1));
        assertTrue(service.updateBatchById(users, 2));
        assertEquals(Arrays.asList("amy:21", "bob:31", "cat:41"), rows());

        users.get(0).setUserAge(50);
        // amy has an id and is updated; dan has no id and eve's id matches no row, so both are
        // inserted.
        assertTrue(service.saveOrUpdateBatch(Arrays.asList(users.get(0), new ExampleUser(null, "dan", 60),
                new ExampleUser(users.get(2).getId() + 100, "eve", 70)), 2));
        assertEquals(Arrays.asList("amy:50", "bob:31", "cat:41", "dan:60", "eve:70"), rows());
    }

    @Test
    void unwiredServiceHasNoMapper() {
        MybatisPlusException e = assertThrows(MybatisPlusException.class, () -> new ExampleUserService().getBaseMapper());
        assertEquals("baseMapper can not be null", e.getMessage());
    }
}
