/*
 * Checks how ThemeEngine.applicationThemes picks a style from the stored page. Argument 1 picks
 * from the plain styles, 2 from the Material styles, and 0 and 3 give ThemeEngineDark on every
 * page. setThemePage stores the page in preferences, so a new engine on the same context reads the
 * last one back.
 */
package com.belsafen.Util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.belsafen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeEngineTest {

    @Test
    public void plainAndMaterialStylesFollowTheStoredPageAndOtherValuesGiveDark() {
        Context context = RuntimeEnvironment.getApplication();
        ThemeEngine engine = new ThemeEngine(context);
        // Page 4 is expected to give the Light styles again, as page 0 does, so five pages are
        // checked against four themes.
        int[] plain = {R.style.ThemeEngineLight, R.style.ThemeEngineDark, R.style.ThemeEngineGrey, R.style.ThemeEngineBlue, R.style.ThemeEngineLight};
        int[] material = {R.style.ThemeEngineMaterialLight, R.style.ThemeEngineMaterialDark, R.style.ThemeEngineMaterialGrey, R.style.ThemeEngineMaterialBlue, R.style.ThemeEngineMaterialLight};
        for (int page = 0; page < plain.length; page++) {
            engine.setThemePage(page);
            assertEquals(plain[page], engine.applicationThemes(1));
            assertEquals(material[page], engine.applicationThemes(2));
            assertEquals(R.style.ThemeEngineDark, engine.applicationThemes(0));
            assertEquals(R.style.ThemeEngineDark, engine.applicationThemes(3));
        }
        // the chosen page is kept in the preferences for a new engine
        assertEquals(plain.length - 1, new ThemeEngine(context).getThemePage());
        // The loop ended on page 4, so this is ThemeEngineLight. setTheme confirms the id is a
        // usable theme, and the entry name ties it to that resource.
        context.setTheme(engine.applicationThemes(1));
        assertEquals("ThemeEngineLight", context.getResources().getResourceEntryName(engine.applicationThemes(1)));
    }
}
