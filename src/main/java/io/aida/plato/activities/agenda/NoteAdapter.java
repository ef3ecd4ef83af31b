/*
 * Shows notes in a RecyclerView, one note_card per Message, where a card can show text, a local
 * photo and a local audio clip. onCreateViewHolder inflates the card into a NoteViewHolder, and
 * onBindViewHolder casts the holder back and fills it from the note at that position. Each holder
 * keeps its own audio player between binds, so a reused card releases its old player before the
 * next note is shown.
 */
package io.aida.plato.activities.agenda;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.model.Message;
import io.aida.plato.model.MessageList;
import io.aida.plato.util.StringUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.io.File;
import java.util.Arrays;

public class NoteAdapter extends RecyclerView.Adapter
{
    private final LayoutInflater inflater;
    private final MessageList notes;
    private Context context;
    private final ThemeHelper colors;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindNote((NoteViewHolder) holder, position);
    }

    public NoteAdapter(Context context, Level level, MessageList notes) {
        this.notes = notes;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.colors = new ThemeHelper(context, level);
    }

    public NoteViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new NoteViewHolder(this.inflater.inflate(R.layout.note_card, parent, false));
    }

    /**
     * Every bind first hides all three parts and then reveals only the parts this note has,
     * because a recycled holder still shows what the previous note set. For example, a note with
     * text and a photo but no audio leaves audioContainer gone.
     */
    public void bindNote(NoteViewHolder holder, int position) {
        holder.imageView.setVisibility(View.GONE);
        holder.textView.setVisibility(View.GONE);
        holder.audioContainer.setVisibility(View.GONE);

        Message note = this.notes.get(position);
        // discard the player left from the previous bind
        if(holder.audioPlayer != null) {
            holder.audioPlayer.release();
            holder.audioPlayer = null;
        }

        if(StringUtils.isNotEmpty(note.getText())) {
            holder.textView.setVisibility(View.VISIBLE);
            holder.textView.setText(note.getText());
        }

        if(StringUtils.isNotEmpty(note.getPhoto())) {
            // The photo value is treated as a local file path; if that file no longer exists, the
            // image view stays hidden.
            File photoFile = new File(note.getPhoto());
            if(photoFile.exists()) {
                holder.imageView.setVisibility(View.VISIBLE);
                // RGB_565 drops alpha and uses two bytes per pixel instead of four, which halves
                // the bitmap memory.
                Picasso.with(this.context).load(photoFile).config(Bitmap.Config.RGB_565)
                        .into(holder.imageView);
            }
        }

        if(StringUtils.isNotEmpty(note.getAudio())) {
            File audioFile = new File(note.getAudio());
            if(audioFile.exists()) {
                holder.audioContainer.setVisibility(View.VISIBLE);
                // A new player is built on each bind and stored on the holder, so the next bind of
                // this holder can release it at the top of bindNote.
                nl.changer.audiowife.AudioWife player = new nl.changer.audiowife.AudioWife();
                player.init(this.context, Uri.fromFile(audioFile))
                        .useDefaultUi(holder.audioContainer, this.inflater);
                holder.audioPlayer = player;
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count is the size of the list passed in at construction; the adapter keeps no copy
        // of it.
        return this.notes.size();
    }

    /**
     * Inner class so setupViews can reach the adapter's ThemeHelper; styling runs once when the
     * holder is created, not on each bind.
     */
    public class NoteViewHolder extends BaseViewHolder
    {
        public final TextView textView;
        public View rootView;
        public final ImageView imageView;
        private final View cardView;
        /**
         * Stays null until a note with an existing audio file is bound; the holder owns the player
         * and releases it on its next bind.
         */
        public nl.changer.audiowife.AudioWife audioPlayer;
        private final LinearLayout audioContainer;

        public NoteViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.cardView = rootView.findViewById(R.id.card);
            this.audioContainer = (LinearLayout) rootView.findViewById(R.id.audio_player_container);
            this.textView = (TextView) rootView.findViewById(R.id.text);
            this.imageView = (ImageView) rootView.findViewById(R.id.image);
            this.setupViews();
        }

        public void setupViews() {
            // Only the text view is passed for text styling, so the image and audio views get no
            // text colors.
            NoteAdapter.this.colors.applyCardStyle(this.rootView, Arrays.asList(new TextView[]{this.textView}));
        }
    }
}
