package com.milavan.wireless.im.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.creator.AudioMessageContent;
import com.milavan.wireless.im.module.media.IMediaPlayerModule;
import com.milavan.wireless.im.support.Supplier;
import com.milavan.wireless.im.ui.MessageReSendProxy;
import com.milavan.wireless.im.ui.MessageReadProxy;

/**
 * A voice message: its length; a tap plays it (or stops it), marks it read, and when it ends the
 * next received voice message plays.
 */
public class AudioViewHolder extends UserViewHolder {

    private final MessageReadProxy reader;
    private final AutoAudioPlayer autoPlayer;
    private final Supplier<IMediaPlayerModule> player;

    public AudioViewHolder(View itemView, ViewDirection direction, MessageReSendProxy reSender, MessageReadProxy reader,
                           AutoAudioPlayer autoPlayer, Supplier<IMediaPlayerModule> player) {
        super(itemView, direction, reSender);
        this.reader = reader;
        this.autoPlayer = autoPlayer;
        this.player = player;
    }

    @Override
    protected void bindContent(final Message message) {
        final TextView text = contentView(new TextView(itemView.getContext()));
        final AudioMessageContent c = message.getMessageContent(AudioMessageContent.class);
        final int seconds = c == null ? 0 : c.getDuration();
        text.setText(direction == ViewDirection.Right ? seconds + "″ ◀" : "▶ " + seconds + "″");
        text.setMinWidth(120 + Math.min(60, seconds) * 6);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(message, c);
            }
        });
    }

    private void play(Message message, AudioMessageContent c) {
        final IMediaPlayerModule module = player == null ? null : player.get();
        if (module == null || c == null) {
            return;
        }
        if (c.getUrl() != null && c.getUrl().equals(module.getPlaying())) {
            module.stop();
            return;
        }
        if (reader != null && !message.isMsgSender()) {
            reader.readMessage(message);
        }
        final int position = getAdapterPosition();
        module.play(c.getUrl(), new IMediaPlayerModule.OnPlayListener() {
            @Override
            public void onStart(String url) {
            }

            @Override
            public void onStop(String url) {
                Message next = autoPlayer == null || message().isMsgSender() ? null : autoPlayer.next(position);
                AudioMessageContent nc = next == null ? null : next.getMessageContent(AudioMessageContent.class);
                if (nc != null) {
                    module.play(nc.getUrl(), null);
                }
            }
        });
    }

    private Message message() {
        return getMessage();
    }
}
