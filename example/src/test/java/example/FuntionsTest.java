/*
 * Exercises Funtions against example_user with three known rows: amy 20, ann 30 and bob 40, with
 * ids 1 to 3. The empty ExampleUser po tells Funtions which entity's property-to-column mapping to
 * use, and namesStartingWithA builds the shared condition that matches amy and ann.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.exceptions.MybatisPlusException;
import com.baomidou.mybatisplus.ext.util.Funtions;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FuntionsTest extends ExampleWiring {
    private final ExampleUser po = new ExampleUser();

    @BeforeEach
    void fill() {
        // Clearing the table and then inserting fixed ids gives every test the same three rows.
        mapper.delete(null);
        mapper.insertListByFieldsHavSetVal(Arrays.asList(new ExampleUser(1L, "amy", 20), new ExampleUser(2L, "ann", 30),
                new ExampleUser(3L, "bob", 40)));
    }

    private QueryWrapper<ExampleUser> namesStartingWithA() {
        QueryWrapper<ExampleUser> wrapper = new QueryWrapper<>();
        Funtions.addWrapper(wrapper, "likeRight", po, "name", "a");
        return wrapper;
    }

    @Test
    void addWrapperMapsPropertiesToColumns() {
        QueryWrapper<ExampleUser> wrapper = new QueryWrapper<>();
        Funtions.addWrapper(wrapper, "eq", po, "name", "amy");
        Funtions.addWrapper(wrapper, "gt", po, "id", 0);
        Funtions.addWrapper(wrapper, "between", po, "userAge", 10, 50);
        // Property names become column names: name to user_name, id to user_id and userAge to
        // user_age; between takes both bounds.
        assertEquals("(user_name = ? AND user_id > ? AND user_age BETWEEN ? AND ?)", wrapper.getTargetSql());
        // Only amy has that name, an id above 0 and an age between 10 and 50.
        assertEquals(1L, Funtions.count(wrapper, po));
    }

    @Test
    void listOneCountUpdateDeleteActOnMatchingRows() {
        assertEquals(2, Funtions.list(namesStartingWithA(), po).size());
        assertEquals(2L, Funtions.count(namesStartingWithA(), po));
        QueryWrapper<ExampleUser> bob = new QueryWrapper<>();
        Funtions.addWrapper(bob, "eq", po, "name", "bob");
        // bob is the row with id 3.
        assertEquals(3L, ((ExampleUser) Funtions.one(bob, po)).getId());

        ExampleUser values = new ExampleUser(null, null, 99);
        // values sets only userAge, and the update changes amy and ann to 99 while bob keeps 40.
        assertEquals(2, Funtions.update(namesStartingWithA(), values));
        assertEquals(40, mapper.selectById(3L).getUserAge());
        assertEquals(99, mapper.selectById(2L).getUserAge());

        assertEquals(2, Funtions.delete(namesStartingWithA(), po));
        // Deleting amy and ann leaves only bob.
        assertEquals(1L, mapper.selectCount(null));
    }

    @Test
    void addSelectLimitsTheColumnsRead() {
        // Passing a property array reads only those columns, so user_age is filled and name stays
        // null.
        List<?> rows = Funtions.list(namesStartingWithA(), po, new String[] {"userAge"});
        ExampleUser first = (ExampleUser) rows.get(0);
        assertEquals(2, rows.size());
        assertNull(first.getName());
        assertEquals(20, first.getUserAge());
    }

    @Test
    void unknownPropertyIsRefusedAndUnknownClassGivesNull() {
        QueryWrapper<ExampleUser> wrapper = new QueryWrapper<>();
        assertThrows(MybatisPlusException.class, () -> Funtions.addWrapper(wrapper, "eq", po, "nickname", "x"));
        assertThrows(MybatisPlusException.class, () -> Funtions.addWrapper(wrapper, "between", po, "nickname", 1, 2));
        // Both refused calls leave the wrapper without any condition, so its SQL text stays empty.
        assertEquals("", wrapper.getTargetSql());
        // newOBJ returns null for a class name that cannot be found.
        assertNull(Funtions.newOBJ("example.NoSuchClass"));
    }
}
