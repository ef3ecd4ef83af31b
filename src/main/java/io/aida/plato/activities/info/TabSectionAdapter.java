/*
 * Binds each InfoSection to a themed card showing its title and content. The adapter has one view
 * type: onCreateViewHolder inflates the card and the holder styles it once, and onBindViewHolder
 * fills the texts for a position. A title or content that is empty is hidden, and shown again when
 * a recycled holder gets a section that has it. The item count is the size of the section list
 * given to the constructor.
 */
package io.aida.plato.activities.info;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.util.StringUtils;
import io.aida.plato.model.InfoSection;
import io.aida.plato.model.InfoSectionList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

public class TabSectionAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private InfoSectionList sections;
        private ThemeHelper sectionHelper;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {

            // Cast is valid because every holder comes from createSectionViewHolder.
            bindSection(((SectionViewHolder) holder), pos);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int type) {
            // The view type is passed on but not used to choose a layout.
            final SectionViewHolder personViewHolder = createSectionViewHolder(parent, type);
            return personViewHolder;
        }

        public TabSectionAdapter(Context context, InfoSectionList sections, ThemeHelper sectionHelper) {
            this.sections = sections;
            this.sectionHelper = sectionHelper;
            inflater = LayoutInflater.from(context);
        }

        public SectionViewHolder createSectionViewHolder(ViewGroup parent, int type) {
            // Inflated with the parent for layout params but not attached, as RecyclerView
            // requires.
            return new SectionViewHolder(inflater.inflate(R.layout.tab_section_card, parent, false), sectionHelper);
        }

        public void bindSection(SectionViewHolder holder, int pos) {
            InfoSection section = sections.get(pos);

            String title = section.getTitle();
            // Empty titles hide the view; the else branch makes it visible again, needed because
            // holders are reused across positions.
            if(StringUtils.isEmpty(title)) {
                holder.title.setVisibility(View.GONE);
            } else {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(title);
            }

            String content = section.getContent();
            // Same rule for content: hidden when empty, shown and set otherwise.
            if(StringUtils.isEmpty(content)) {
                holder.content.setVisibility(View.GONE);
            } else {
                holder.content.setVisibility(View.VISIBLE);
                holder.content.setText(content);
            }
        }

        @Override
        public int getItemCount() {
            return sections.size();
        }

        public class SectionViewHolder extends RecyclerView.ViewHolder {
            public final TextView title;
            public final TextView content;

            public SectionViewHolder(View view, ThemeHelper sectionHelper) {
                super(view);

                title = (TextView) view.findViewById(R.id.title);
                content = (TextView) view.findViewById(R.id.content);

                // Card style is applied once when the holder is created, not on each bind.
                sectionHelper.applyCardStyle(view, Arrays.asList(title, content));
            }
        }
}
