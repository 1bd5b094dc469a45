/*
 * Runs the ORM database under Robolectric through one cycle on search history rows: insert two,
 * query with a filter, query all, delete all. It also checks that the table listener fired exactly
 * once, for that table alone.
 */
package com.raltedor.orm;

import com.raltedor.utils.Constants;
import com.sydaria.shna.models.db.SearchHistoryEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrmDatabaseTest {

    @Test
    public void insertQueryDeleteRoundTrip() throws Exception {
        // Collects the names passed to the table listener, so the test can check which tables were
        // created.
        final List<String> createdTables = new ArrayList<>();
        OrmDatabase.Builder config = new OrmDatabase.Builder()
                .setName("orm-test.db")
                .setPath(new File(Constants.DB_DIR))
                .setCreateTables(true)
                .setVersion(1)
                .setTableListener((db, table) -> createdTables.add(table.getTableName()));
        OrmDatabase db = OrmDatabase.getInstance(RuntimeEnvironment.getApplication(), config);

        SearchHistoryEntity first = history("alice", "护理");
        long id = db.insert(first);
        // The returned row id must also be written back into the entity object that was inserted.
        assertEquals(id, first.getId());
        db.insert(history("bob", "急救"));

        // The selection binds the account to the ? placeholder, so only the first of the two
        // inserted rows matches.
        List<SearchHistoryEntity> rows = db.query(SearchHistoryEntity.class, "account = ?", "alice");
        assertEquals(1, rows.size());
        assertEquals(id, rows.get(0).getId());
        assertEquals("护理", rows.get(0).getSearchContent());
        assertEquals("3条记录", rows.get(0).getSearchResult());
        // A null selection means no filter, so both inserted rows come back.
        assertEquals(2, db.query(SearchHistoryEntity.class, null).size());
        assertEquals(Collections.singletonList("SearchHistoryEntity"), createdTables);

        // Deleting with only the class removes every row and returns the number removed, here 2.
        assertEquals(2, db.delete(SearchHistoryEntity.class));
        assertTrue(db.query(SearchHistoryEntity.class, null).isEmpty());
    }

    private static SearchHistoryEntity history(String account, String content) {
        SearchHistoryEntity entity = new SearchHistoryEntity();
        entity.setAccount(account);
        entity.setSearchContent(content);
        entity.setSearchResult("3条记录");
        return entity;
    }
}
