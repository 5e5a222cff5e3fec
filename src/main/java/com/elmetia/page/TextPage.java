/*
 * Shows one fixed string in the page_text view of the text_page layout. The string is set once in
 * onViewCreated, the page reports no clickable ids, and onDestroyView drops the reference.
 */
package com.elmetia.page;

import android.view.View;
import android.widget.TextView;

import com.elmetia.res.R;

public class TextPage extends BasePage {
        
    private String text;
    public TextPage(String text) {
        super(true);
        this.text = text;
    }

    @Override
    protected void onViewCreated(View rootView) {
        ((TextView)rootView.findViewById(R.id.page_text)).setText(text);
        
    }

    @Override
    protected int getLayoutId() {
        return R.layout.text_page;
    }

    @Override
    protected void setupContent() {
        
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
    }
    
    @Override
    public int[] getClickableIds() {
        return null;
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        
        text = null;
    }
}
