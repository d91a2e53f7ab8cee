package com.melvenix.android.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The person store: saved persons are found by person id, wbUserId and open id, updates replace
 * them, and group members (with the external ones apart) come from the group's ids.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonDaoTest {

    private static PersonDetail person(String id, String name, String wbUserId, String oid) {
        PersonDetail p = new PersonDetail();
        p.id = id;
        p.name = name;
        p.wbUserId = wbUserId;
        p.oid = oid;
        p.hasOpened = 1;
        return p;
    }

    @Test
    public void savedPersonsAreFoundByTheirIdsAndUpdatesReplaceThem() {
        PersonDao dao = PersonDao.getInstance();
        dao.savePersons(Arrays.asList(person("p1", "Ann", "w1", "o1"), person("p2", "Bob", "w2", "o2"),
                person("p3_ext", "Cid", "w3", "o3")), true, true);

        List<PersonDetail> byIds = dao.queryPersonsByIds(Arrays.asList("p2", "p1", "zz"));
        assertEquals(2, byIds.size());
        assertEquals("Bob", dao.findByIds(Arrays.asList("w2"), true).get(0).name);
        assertEquals("p3_ext", dao.findByOpenIds(Arrays.asList("o3")).get(0).id);
        assertNull(dao.getPersonDetail("zz"));
        assertEquals("Cid", dao.getPerson("p3", true).name);
        assertTrue(dao.isCountReached(3));
        assertFalse(dao.isCountReached(4));

        PersonDetail renamed = person("p1", "Anna", "w1", "o1");
        dao.updatePersonDetail(renamed);
        assertEquals("Anna", dao.getPersonDetail("p1").name);
        assertEquals(3, dao.queryPersonsByIds(Arrays.asList("p1", "p2", "p3_ext")).size());

        Group group = new Group();
        group.groupId = "g1";
        group.paticipantIds = Arrays.asList("p1", "p3_ext", "nobody");
        Map<String, PersonDetail> members = dao.getGroupPersons(group);
        assertEquals(2, members.size());
        Map<String, PersonDetail> ext = dao.getExtPersonMap(group);
        assertEquals(1, ext.size());
        assertTrue(ext.containsKey("p3_ext"));
    }
}
