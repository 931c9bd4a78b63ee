package jeez.pms.mobilesys.undertakecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.Session;

/** The handover acceptance plans with their rooms, and the problems waiting for re-check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h960dp")
public class UndertakeCheckJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void planOpensWithItsRooms() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), UndertakeCheckListActivity.class));
        app.step("wait");
        assertTrue(app.texts().toString(), app.texts().contains("绿洲小区管理处(CY0002)"));
        app.clickRow("country_lvcountry", "阳光花园管理处(CY0001)");
        app.step("wait");
        assertEquals(UndertakeStatusShowActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("1栋", "1-101", "1-102")));
        app.clickRow("gv_undertake_check_list", "1-102");
        assertEquals(UndertakeCheckActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("CY0001", "1-102")));
        app.clickRow("elv_item", "土建(2)").clickRow("elv_item", "门窗(1)");
        for (android.view.View v : qualified(app)) {
            v.performClick();
        }
        assertTrue(app.find("btn_agree").isShown()); // the check waits on the user (CanCheck)
        app.step("type:et_sug=三项合格").step("click:btn_agree");
        assertEquals("处理成功", ShadowToast.getTextOfLatestToast());

        app.step("back"); // opened back: checked, read only, as saved
        app.clickRow("country_lvcountry", "阳光花园管理处(CY0001)");
        app.clickRow("gv_undertake_check_list", "1-102");
        app.clickRow("elv_item", "土建(2)").clickRow("elv_item", "门窗(1)");
        assertTrue(app.texts().toString(), app.texts().contains("三项合格"));
        assertEquals(3, qualified(app).stream().filter(v -> ((android.widget.RadioButton) v).isChecked()).count());
    }

    /** A plan with no rooms yet opens to 没有数据 instead of loading for ever. */
    @Test
    public void planWithoutRoomsSaysSo() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), UndertakeCheckListActivity.class));
        app.step("wait");
        app.clickRow("country_lvcountry", "绿洲小区管理处(CY0002)");
        app.step("wait");
        assertEquals(UndertakeStatusShowActivity.class, app.current().getClass());
        assertFalse(app.texts().toString(), app.texts().contains("正在努力的加载中..."));
        assertEquals("没有数据", ShadowToast.getTextOfLatestToast());
    }

    /** The 合格 choices of the check items shown, each item unfolded by a tap on its title. */
    private static java.util.List<android.view.View> qualified(AppDriver app) {
        android.view.ViewGroup items = (android.view.ViewGroup) app.find("elv_item");
        for (int i = 0; i < items.getChildCount(); i++) {
            android.view.View title = items.getChildAt(i).findViewById(jeez.pms.mobilesys.R.id.rl_title);
            if (title != null && !items.getChildAt(i).findViewById(jeez.pms.mobilesys.R.id.ll_content).isShown()) {
                title.performClick();
            }
        }
        app.settle();
        java.util.ArrayList<android.view.View> out = new java.util.ArrayList<>();
        app.find("elv_item").findViewsWithText(out, "合格", android.view.View.FIND_VIEWS_WITH_TEXT);
        out.removeIf(v -> v.getId() != jeez.pms.mobilesys.R.id.tv_qualified);
        return out;
    }

    /** Find an open problem by its number for re-checking; 更多条件 unfolds the other fields. */
    @Test
    public void openProblemIsFoundByItsNumber() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), RecheckActivity.class));
        app.step("wait");
        assertFalse(app.find("auto_building").isShown());
        app.step("click:tv_tips");
        assertTrue(app.find("auto_building").isShown() && app.find("sp_severity_level").isShown());
        ((jeez.pms.view.TextBox) app.find("tb_issue_num")).getEditText().setText("WT0002");
        app.step("click:bt_search");
        assertTrue(app.find("lv_issue").getHeight() > 0);
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("WT0002(门窗)", "1-102/渗漏")));
    }

    /** An open problem passes its re-check and leaves the open list. */
    @Test
    public void problemPassesItsRecheck() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), RecheckActivity.class));
        app.step("wait");
        ((jeez.pms.view.TextBox) app.find("tb_issue_num")).getEditText().setText("WT0002");
        app.step("click:bt_search");
        app.clickRow("lv_issue", "WT0002(门窗)");
        assertEquals(RecheckDetailActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("主卧窗台渗水", "严重")));
        app.step("click:tv_qualified").step("click:btn_save");
        assertEquals(RecheckActivity.class, app.current().getClass());
        app.step("click:bt_search");
        assertFalse(app.texts().toString(), app.texts().contains("WT0002(门窗)"));
    }

    /** Offline: problems are downloaded, re-checked on the device, then uploaded. */
    @Test
    public void problemRecheckedOfflineIsUploaded() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), LocalRecheckActivity.class));
        app.step("wait").step("click:btn_download");
        ((jeez.pms.view.TextBox) app.find("tb_issue_num")).getEditText().setText("WT000");
        app.step("click:bt_search").step("click:btn_dialog_ok"); // replace the local copy
        app.step("click:btn_dialog_ok"); // downloaded
        assertEquals(LocalRecheckActivity.class, app.current().getClass());
        ((jeez.pms.view.TextBox) app.find("tb_issue_num")).getEditText().setText("WT0001");
        app.step("click:bt_search");
        app.clickRow("lv_issue", "WT0001(墙面)");
        app.step("click:tv_qualified").step("click:btn_save");
        app.step("click:btn_save");
        assertTrue(ShadowToast.showedToast("提交完成"));

        app.open(new Intent(RuntimeEnvironment.getApplication(), RecheckActivity.class));
        ((jeez.pms.view.TextBox) app.find("tb_issue_num")).getEditText().setText("WT0001");
        app.step("click:bt_search");
        assertFalse(app.texts().toString(), app.texts().contains("WT0001(墙面)"));
    }

    /** Offline: the plans with their unchecked rooms are downloaded to the device. */
    @Test
    public void plansAreDownloadedForOfflineChecking() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), LocalUndertakecheckActivity.class));
        app.step("wait").step("click:btn_download");
        app.clickRow("listview", "阳光花园管理处(CY0001)");
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("1栋", "1-102")));
        assertFalse(app.texts().toString(), app.texts().contains("1-101")); // already checked

        app.clickRow("gv_undertake_check_list", "1-102");
        app.clickRow("elv_item", "土建(2)").clickRow("elv_item", "门窗(1)");
        app.step("in:elv_item=墙面").step("click:rl_title").step("click:tv_qualified").step("in:"); // 墙面 only
        app.step("click:btn_agree").step("click:btn_phone"); // 保存 on the device
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        app.step("back").step("click:btn_save"); // nothing complete to submit: the unfinished checks open
        assertEquals(LocalCheckNotCompleteActivity.class, app.current().getClass());
        app.clickRow("country_lvcountry", "计划号[CY0001]中的1栋1-102");
        app.clickRow("elv_item", "土建(2)").clickRow("elv_item", "门窗(1)");
        java.util.List<android.view.View> items = qualified(app);
        assertEquals(java.util.Arrays.asList(true, false, false), items.stream()
                .map(v -> ((android.widget.RadioButton) v).isChecked()).collect(java.util.stream.Collectors.toList()));
        app.step("in:elv_item=地面").step("click:tv_qualified").step("in:elv_item=门窗").step("click:tv_qualified").step("in:");
        app.step("type:et_sug=离线查验合格").step("click:btn_agree").step("click:btn_phone");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        app.step("back").step("click:btn_save"); // then submitted
        assertEquals("处理成功", ShadowToast.getTextOfLatestToast());

        app.open(new Intent(RuntimeEnvironment.getApplication(), UndertakeCheckListActivity.class)).step("wait");
        app.clickRow("country_lvcountry", "阳光花园管理处(CY0001)");
        app.clickRow("gv_undertake_check_list", "1-102");
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("离线查验合格", "同意")));
    }
}
