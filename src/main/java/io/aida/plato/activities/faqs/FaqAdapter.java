/*
 * Shows the FAQ entries of one tab as themed cards in a RecyclerView. The constructor keeps only
 * the single tab of the given list, and the row count and each bound row read that tab's FAQ list
 * by position. Each bind stores its entry on the holder, so the row's click handler can open
 * FaqModalActivity for entries that have sub-sections, passing the level and the entry's toString
 * form under faq_tab.
 */
package io.aida.plato.activities.faqs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.model.FaqTab;
import io.aida.plato.model.FaqTabList;
import io.aida.plato.model.Section4;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;

import java.util.Arrays;

/**
 * The raw RecyclerView.Adapter type means the bind callback has to cast to FaqViewHolder, which is
 * the only holder type this adapter creates.
 */
public class FaqAdapter extends RecyclerView.Adapter {

    private Level level;
    private final LayoutInflater inflater;
    private final FaqTab faqTab;
    private final ThemeHelper themeHelper;
    /**
     * Tinted once to the card text colour in the constructor and shared by every row that shows
     * the more indicator.
     */
    private final Bitmap moreIcon;
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return inflateViewHolder(parent, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int i) {
        bindFaq((FaqViewHolder) baseViewHolder, i);
    }

    public class FaqViewHolder extends BaseViewHolder {

        public final TextView title;
        private final View card;
        public final TextView content;
        public Section4 faq;
        private final ImageView moreButton;
        private final View moreLayout;

        public FaqViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            card = itemView.findViewById(R.id.card);
            content = (TextView) itemView.findViewById(R.id.content);
            moreButton = (ImageView) itemView.findViewById(R.id.more_button);
            moreLayout = itemView.findViewById(R.id.more_layout);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the entry last bound to this holder, so taps on entries without
                    // sections do nothing.
                    if (faq.hasSections()) {
                        Intent intent = new Intent(context, FaqModalActivity.class);
                        // The modal activity rebuilds the entry with JsonUtils.parseObject on this
                        // string, so toString has to yield the entry's JSON.
                        new IntentBuilder(intent).put("level", level).put("faq_tab", faq.toString()).build();
                        context.startActivity(intent);
                    }
                }
            });
        }

        public void bindStyle() {
            themeHelper.applyCardStyle(card,
                    Arrays.asList(new TextView[]{title, content}));
        }

    }

    public FaqAdapter(Context context, FaqTabList faqTabs, Level level) {
        // Null when the list has no single tab, and getItemCount then reports zero rows.
        this.faqTab = faqTabs.getSingleTab();
        this.level = level;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.themeHelper = new ThemeHelper(context, level);
        this.moreIcon = ImageUtils.tintedBitmap(context, R.drawable.faqs_more, themeHelper.getCardTextColor());
    }

    public FaqViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new FaqViewHolder(inflater.inflate(R.layout.faqs_card, parent, false));
    }

    public void bindFaq(FaqViewHolder holder, int position) {
        Section4 faq = faqTab.getFaqs().get(position);
        String title = faq.getTitle();
        holder.title.setText(title);
        holder.faq = faq;

        String html = faq.getContent();
        // Both branches set visibility because holders are recycled, so a row that hid its content
        // for a blank entry must show it again when rebound to one with text.
        if (StringUtils.isBlank(html)) {
            holder.content.setVisibility(View.GONE);
        } else {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(html);
        }

        // The same reset rule applies to the more indicator: a row reused from an entry with
        // sections must lose it if the new entry has none.
        if (faq.hasSections()) {
            holder.moreButton.setImageBitmap(moreIcon);
            holder.moreLayout.setVisibility(View.VISIBLE);
        } else {
            holder.moreLayout.setVisibility(View.GONE);
        }
        holder.bindStyle();
    }

    @Override
    public int getItemCount() {
        return faqTab != null ? faqTab.getFaqs().size() : 0;
    }

}
