package com.dalrotra.maaref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class FaqsTest extends AppTest {

    @Test
    public void listsTheFaqsAndOpensATappedOne() {
        FaqsActivity faqs = start(FaqsActivity.class, intent(FaqsActivity.class));
        ListView list = faqs.findViewById(R.id.listViewFaqs);
        waitFor(() -> rows(list) == 2);
        assertTrue(row(list, 1).contains("هل الدورات مجانية؟"));
        shadowClick(list, 1);
        FaqsDetailActivity detail = start(FaqsDetailActivity.class, next(faqs, FaqsDetailActivity.class));
        assertEquals("هل الدورات مجانية؟", ((TextView) detail.findViewById(R.id.question)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.response)).getText().toString().contains("جميع الدورات مجانية"));
    }

    static void shadowClick(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
