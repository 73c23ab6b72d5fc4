/*
 * Presents the session list by turning view requests into queries against a conversation service
 * taken from a supplier, then pushing the results back to the view. Loading runs in a task posted
 * to the Coordinator. That task gets a loader, calls querySession, and either replaces or extends
 * what the view shows. Delete and pin go straight to the service. Every path that touches the
 * service first checks that both the supplier and the value it returns are non-null.
 */
package com.milavan.wireless.im.ui.conversation;

import com.milavan.wireless.concurrent.Coordinator;
import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.conversation.ConversationService;
import com.milavan.wireless.im.conversation.load.ConversationLoader;
import com.milavan.wireless.im.support.Supplier;

import java.util.ArrayList;
import java.util.List;

public class SessionPresenter implements SessionContract.Presenter {
    private Supplier<ConversationLoader> conversationLoader;
    private SessionContract.View view;
    private Supplier<ConversationService> conversationServiceSupplier;

    public SessionPresenter(SessionContract.View view, Supplier<ConversationService> serviceSupplier) {
        this.view = view;
        this.conversationServiceSupplier = serviceSupplier;

        // Each get() asks the service for a new loader through createLoader, so every check and
        // every query works with a fresh loader. It yields null while no service is available.
        conversationLoader = new Supplier<ConversationLoader>() {
            @Override
            public ConversationLoader get() {
                return checkSupplier(conversationServiceSupplier) ?
                        conversationServiceSupplier.get().createLoader() :
                        null;
            }
        };
    }

    private boolean checkSupplier(Supplier<?> supplier) {
        return supplier != null && supplier.get() != null;
    }

    /**
     * A null result leaves the view unchanged. The append flag picks appendSession over
     * updateSession.
     */
    private void load(final long before, final int count, final boolean append) {
        Coordinator.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                if (checkSupplier(conversationLoader)) {
                    List<Conversation> result = conversationLoader.get().querySession(before, count);
                    if (result != null) {
                        if (append) {
                            view.appendSession(result);
                        } else {
                            view.updateSession(result);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void changeConversationSetting(String conversationId) {
        // Re-reads one conversation by its id and hands it to the view as a one-element list
        // through appendSession, not updateSession.
        if (!checkSupplier(conversationLoader)) {
            return;
        }
        Conversation conversation = conversationLoader.get().queryConversation(conversationId);
        if (conversation == null) {
            return;
        }
        List<Conversation> result = new ArrayList<Conversation>();
        result.add(conversation);

        view.appendSession(result);
    }

    @Override
    public void delete(Conversation conversation) {
        if (checkSupplier(conversationServiceSupplier)) {
            conversationServiceSupplier.get().removeConversation(conversation.getConversationId());
        }
    }

    @Override
    public void loadMoreSession(long before, int count) {
        load(before, count, true);
    }

    @Override
    public void loadSession(int count) {
        // Starts from before = 0 and replaces the view's list rather than extending it.
        load(0, count, false);
    }

    @Override
    public void topConversation(Conversation conversation, boolean isTop) {
        if (checkSupplier(conversationServiceSupplier)) {
            conversationServiceSupplier.get().topConversation(conversation, isTop);
        }
    }
}
