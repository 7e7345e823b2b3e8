/*
 * Checks two storage rules through the SDK's own classes. AdLoader keeps at most one stored retry
 * task per type and per placement or tracking URL. ConfigStore keeps the config JSON in a single
 * row that each save replaces and that a failed parse leaves alone.
 */
package com.transsion.innerloopsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.google.gson.JsonSyntaxException;

import org.junit.Test;

public class TaskStoreTest extends SdkTestSupport {

    private static String json(Object params) {
        return JsonUtil.getInstance().toJson(params);
    }

    @Test
    public void addRetryTaskKeepsOneStoredTaskPerTypePlacementOrUrl() {
        AdLoader loader = AdLoader.getInstance();
        TaskRepository tasks = TaskRepository.getInstance();
        // The same type-0 task is executed twice, yet one row remains.
        for (int i = 0; i < 2; i++) {
            loader.executeTask(new TaskEntity(0, 0, true, json(new RequestParams(0))), null);
        }
        assertEquals(1, tasks.getTasksByType(0).size());

        loader.addTask(PLACE, 1, 2, 0, 0, true, null);
        // The second task for the same placement replaces the first. The stored parameters read
        // back cacheCount 5 from this call, not 2.
        loader.addTask(PLACE, 1, 5, 0, 0, true, null);
        assertEquals(1, tasks.getTasksByType(1).size());
        assertEquals(5, JsonUtil.getInstance().gson.fromJson(tasks.getTaskByPlaceId(PLACE).parameters, AdRequestParams.class).cacheCount);

        // Two attribution tasks with the same tracking URL leave one row.
        for (int i = 0; i < 2; i++) {
            loader.executeTask(new TaskEntity(2, 0, true, json(new AttributionRequestParams(
                    "clk", "other-place", "m", "http://track.example/a?x=1&y=2", 1, "pkg", 3))), null);
        }
        assertEquals(1, tasks.getTasksByType(2).size());
        // An attribution task names a placement too, but it is not the placement's ad task.
        assertNull(tasks.getTaskByPlaceId("other-place"));
    }

    @Test
    public void configIsKeptInOneRowReplacedOnEachSave() {
        ConfigStore.getInstance().saveToDB("{\"code\":200,\"v\":1}");
        ConfigStore.getInstance().saveToDB("{\"code\":200,\"v\":2}");

        assertEquals("{\"code\":200,\"v\":2}", ConfigStore.getInstance().getConfigData());
        // saveConfig throws JsonSyntaxException on a body that is not JSON. The row still holds v
        // 2 afterwards, so a bad answer never overwrites the saved config.
        assertThrows(JsonSyntaxException.class, () -> AdConfigManager.getInstance().saveConfig("<html>"));
        assertEquals("{\"code\":200,\"v\":2}", ConfigStore.getInstance().getConfigData());
    }
}
