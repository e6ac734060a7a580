/*
 * Checks the category list, the subcategory list and the page screens. It covers rows sized from
 * the font preference, where a row click leads and the page's indented paragraphs. It also covers
 * search with its no-result label on each screen, that rows open the right entry after a search,
 * and how up and back treat an open search on phones and on tablets.
 */
package melvolin.classicchinesecharacter_v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.AssetManager;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class ListsTest extends Screens {

    @Test
    public void theCategoryListShowsEachCategoryTitleAtTheFontSize() {
        CategoryActivity categories = categories();
        assertEquals("古文經典", categories.getTitle().toString());
        assertEquals("詩經 春曉 春夜喜雨", rows(categories));
        assertEquals(32f, row(categories, 0).getTextSize(), 0f);
        // The row height follows the font size, 204 at 32 and 256 at 40, so changing the height
        // rule means updating both numbers.
        assertEquals(204, row(categories, 0).getLayoutParams().height);

        prefs().edit().putInt("size_of_font", 40).commit();
        // The list must pick up the new size on coming back, without being created again.
        comeBack(categories);
        assertEquals(40f, row(categories, 0).getTextSize(), 0f);
        assertEquals(256, row(categories, 0).getLayoutParams().height);
    }

    @Test
    public void aCategoryWithOneSubcategoryOpensItsPageAndOneWithMoreOpensTheList() {
        CategoryActivity categories = categories();
        // Row 1, 春曉, has one entry and goes straight to its page. Row 0, 詩經, has three and opens
        // their list.
        assertEquals(ContentActivity.class.getName(), clickRow(categories, 1).getComponent().getClassName());
        // clickRow only peeks at the intent, so next can still open it. Opening it also removes
        // it, so the following click's intent is the one read next.
        assertEquals("春曉", next(categories).getTitle().toString());
        assertEquals(SubcategoryActivity.class.getName(), clickRow(categories, 0).getComponent().getClassName());
    }

    @Test
    public void theSubcategoryListShowsEachFirstLineAndARowOpensItsPage() {
        CategoryActivity categories = categories();
        clickRow(categories, 0);
        SubcategoryActivity subcategories = next(categories);
        assertEquals("詩經", subcategories.getTitle().toString());
        assertEquals("關雎 葛覃 卷耳", rows(subcategories));
        clickRow(subcategories, 1);
        assertEquals("葛覃", next(subcategories).getTitle().toString());
    }

    @Test
    public void thePageShowsItsParagraphsIndentedAtTheFontSize() {
        CategoryActivity categories = categories();
        prefs().edit().putInt("size_of_font", 40).commit();
        clickRow(categories, 1);
        TextView content = next(categories).findViewById(R.id.main_content);
        // Each paragraph starts with eight spaces, and paragraphs are parted by one empty line.
        assertEquals("        春眠不覺曉，處處聞啼鳥。\n\n        夜來風雨聲，花落知多少。", content.getText().toString());
        assertEquals(40f, content.getTextSize(), 0f);
    }

    /** A page that can't read the app's text files. */
    public static class PageWithoutFiles extends ContentActivity {
        @Override
        public AssetManager getAssets() {
            return withoutAppFiles();
        }
    }

    @Test
    public void aMissingPageGivesTheErrorToast() {
        CategoryActivity categories = categories();
        // The click's own intent is reused with only its class changed, so the page gets the same
        // extras as a normal open but reads from the system assets.
        open(clickRow(categories, 1).setClass(categories, PageWithoutFiles.class));
        assertEquals("無法讀取資料", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchOnTheListsRanksWholeMatchesFirstAndOpensTheResult() {
        CategoryActivity categories = categories();
        // Expands the search view; setQuery with true submits the query at once.
        categories.searchView.setIconified(false);
        categories.searchView.setQuery("春夜", true);
        // 春夜喜雨 holds the whole query and comes first. 春曉 shares only 春, and 詩經 shares nothing and
        // drops out.
        assertEquals("春夜喜雨 春曉", rows(categories));
        // Positions now follow the filtered rows, so row 0 opens 春夜喜雨.
        clickRow(categories, 0);
        assertEquals("春夜喜雨", next(categories).getTitle().toString());

        categories.searchView.setQuery("月", true);
        assertEquals("", rows(categories));
        assertEquals(View.VISIBLE, categories.findViewById(R.id.no_result_category).getVisibility());
        assertEquals("沒有搜尋結果", text(categories, R.id.no_result_category).toString());

        // Losing focus must restore the whole list and hide the no-result label.
        categories.searchView.clearFocus();
        assertEquals("詩經 春曉 春夜喜雨", rows(categories));
        assertEquals(View.GONE, categories.findViewById(R.id.no_result_category).getVisibility());

        clickRow(categories, 0);
        SubcategoryActivity subcategories = next(categories);
        subcategories.searchView.setIconified(false);
        subcategories.searchView.setQuery("卷關", true);
        // Neither title holds the whole query, yet 卷耳 comes before 關雎, which is the reverse of the
        // list order. Partial matches must therefore follow the order of the query's characters.
        assertEquals("卷耳 關雎", rows(subcategories));
        clickRow(subcategories, 1);
        assertEquals("關雎", next(subcategories).getTitle().toString());
        subcategories.searchView.setQuery("月", true);
        assertEquals("沒有搜尋結果", text(subcategories, R.id.no_result_subcategory).toString());
        subcategories.searchView.clearFocus();
        assertEquals("關雎 葛覃 卷耳", rows(subcategories));
    }

    @Test
    public void afterASearchAndBackARowOfTheWholeListOpensItsOwnEntry() {
        CategoryActivity categories = categories();
        // The query is submitted without expanding the view first.
        categories.searchView.setQuery("春夜", true);
        clickRow(categories, 0);
        next(categories);
        comeBack(categories);
        // After coming back, row 0 must open 詩經's list again, not 春夜喜雨, which the search had put
        // at row 0.
        assertEquals(SubcategoryActivity.class.getName(), clickRow(categories, 0).getComponent().getClassName());

        SubcategoryActivity subcategories = next(categories);
        subcategories.searchView.setQuery("卷", true);
        clickRow(subcategories, 0);
        next(subcategories);
        comeBack(subcategories);
        clickRow(subcategories, 0);
        // Likewise the filtered row 0 was 卷耳, but after coming back row 0 must open 關雎.
        assertEquals("關雎", next(subcategories).getTitle().toString());
    }

    @Test
    public void searchOnAPageHighlightsEveryOccurrenceOfEachCharacter() {
        CategoryActivity categories = categories();
        // Row 2, 春夜喜雨, has one entry, so its page opens directly.
        clickRow(categories, 2);
        ContentActivity page = next(categories);
        page.searchView.setQuery("雨夜", true);
        Spanned text = (Spanned) ((TextView) page.findViewById(R.id.main_content)).getText();
        BackgroundColorSpan[] spans = text.getSpans(0, text.length(), BackgroundColorSpan.class);
        // Two spans in all. Each must cover text that is part of the query, but the check doesn't
        // tie a span to a particular character.
        assertEquals(2, spans.length);
        for (BackgroundColorSpan span : spans) {
            assertTrue("雨夜".contains(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span))));
        }

        page.searchView.setQuery("月", true);
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_result_content).getVisibility());
        assertEquals("沒有搜尋結果", text(page, R.id.no_result_content).toString());
    }

    @Test
    public void onAPhoneUpAndBackCollapseAnOpenSearchFirstThenClose() {
        for (Activity screen : searchScreens()) {
            SearchView search = searchOf(screen);
            search.setIconified(false);
            screen.onBackPressed();
            assertTrue(search.isIconified());
            assertFalse(screen.isFinishing());
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
        }
        for (Activity screen : searchScreens()) {
            SearchView search = searchOf(screen);
            search.setIconified(false);
            // android.R.id.home is the up item of the screen's action bar.
            shadowOf(screen).clickMenuItem(android.R.id.home);
            assertTrue(search.isIconified());
            assertFalse(screen.isFinishing());
            shadowOf(screen).clickMenuItem(android.R.id.home);
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    @Config(qualifiers = "large")
    public void onATabletUpClearsTheSearchFocusFirstThenCloses() {
        for (Activity screen : searchScreens()) {
            SearchView search = searchOf(screen);
            // On a large screen the search view must start expanded, so up has no search to
            // collapse.
            assertFalse(search.isIconified());
            // Focus is given first so that the first up press has something to clear.
            search.requestFocus();
            shadowOf(screen).clickMenuItem(android.R.id.home);
            assertFalse(search.hasFocus());
            assertFalse(screen.isFinishing());
            shadowOf(screen).clickMenuItem(android.R.id.home);
            assertTrue(screen.isFinishing());
        }
    }
}
