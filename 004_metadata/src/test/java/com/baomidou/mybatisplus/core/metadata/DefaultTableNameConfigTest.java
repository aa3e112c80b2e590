/*
 * Checks that editTableName removes _do and _d_o endings repeatedly, so user_d_o_do becomes user,
 * while a _do in the middle stays.
 */
package com.baomidou.mybatisplus.core.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DefaultTableNameConfigTest {

    @Test
    void editTableNameStripsTrailingDoSuffixes() {
        TableNameConfig config = new DefaultTableNameConfig();
        assertEquals("user", config.editTableName("user_do"));
        assertEquals("user", config.editTableName("user_d_o"));
        assertEquals("user", config.editTableName("user_d_o_do"));
        assertEquals("user_do_x", config.editTableName("user_do_x"));
    }
}
