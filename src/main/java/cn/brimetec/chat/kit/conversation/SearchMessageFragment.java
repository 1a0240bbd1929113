/*
 * Shows a search screen over one conversation. onCreateView reads the conversation and the files
 * flag from the arguments, builds a two-line list adapter over the shared results list, and wires
 * the search box to search. search refills results and notifies the adapter, so the adapter always
 * shows whatever the last search left. conversation, files and adapter must all be set before the
 * first search, which onCreateView runs with an empty keyword so the list is filled on open. In
 * files mode a row tap opens the file through FileMessageContentViewHolder.open.
 */
package cn.brimetec.chat.kit.conversation;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.conversation.message.viewholder.FileMessageContentViewHolder;
import cn.brimetec.chat.kit.widget.SearchView;
import cn.wildfirechat.message.FileMessageContent;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.remote.ChatManager;

/**
 * Searches a conversation's messages by the words typed; with "files" set it lists the
 * conversation's files (all of them, or those whose name holds the words) and a tap opens one.
 */
public class SearchMessageFragment extends Fragment {
    /**
     * Backing list of the adapter; search clears and refills it in place and never replaces it, so
     * the adapter's reference stays valid.
     */
    private final List<Message> results = new ArrayList<>();
    private Conversation conversation;
    /**
     * True lists file messages filtered by name; false uses the chat manager's message search.
     */
    private boolean files;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    /**
     * Both values go into the arguments bundle under the keys onCreateView reads back; a fragment
     * made without these arguments fails at requireArguments.
     */
    public static SearchMessageFragment newInstance(Conversation conversation, boolean files) {
        SearchMessageFragment fragment = new SearchMessageFragment();
        Bundle args = new Bundle();
        args.putParcelable("conversation", conversation);
        args.putBoolean("files", files);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kit_search_message_fragment, container, false);
        // Read before the adapter and the first search below, both of which depend on these
        // fields.
        conversation = requireArguments().getParcelable("conversation");
        files = requireArguments().getBoolean("files");
        ((TextView) view.findViewById(R.id.searchTitleTextView)).setText(files ? "文件记录" : "查找聊天记录");
        RecyclerView recyclerView = view.findViewById(R.id.searchResultRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Each row uses the platform two-line item layout: text1 gets the message digest,
                // text2 the sender name and time.
                return new RecyclerView.ViewHolder(inflater.inflate(android.R.layout.simple_list_item_2, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                Message m = results.get(position);
                // serverTime is taken as milliseconds, and the format shows both date and time.
                String time = DateUtils.formatDateTime(getContext(), m.serverTime, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
                ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(m.content.digest());
                ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(
                        ChatManager.Instance().getUserInfo(m.sender).displayName + "  " + time);
                // Rows are reused, so the listener is set on every bind and cleared to null for
                // non-file messages; otherwise a recycled row could keep an earlier file's
                // handler.
                holder.itemView.setOnClickListener(m.content instanceof FileMessageContent
                        ? v -> FileMessageContentViewHolder.open(requireActivity(), (FileMessageContent) m.content) : null);
            }

            @Override
            public int getItemCount() {
                return results.size();
            }
        };
        recyclerView.setAdapter(adapter);
        ((SearchView) view.findViewById(R.id.searchView)).setOnQueryTextListener(this::search);
        // With an empty keyword, files mode lists every file, since any name contains the empty
        // string.
        search("");
        return view;
    }

    /**
     * Rebuilds results from scratch for each query; the search box listener calls it, and
     * onCreateView calls it once.
     */
    private void search(String keyword) {
        results.clear();
        if (files) {
            for (Message m : ChatManager.Instance().getMessages(conversation, FileMessageContent.class)) {
                // A case-sensitive substring test: keyword "rep" keeps "report.pdf" but not
                // "Report.pdf".
                if (((FileMessageContent) m.content).name.contains(keyword)) results.add(m);
            }
        } else {
            results.addAll(ChatManager.Instance().searchMessage(conversation, keyword));
        }
        // A full refresh, because the list may shrink, grow or change order between queries.
        adapter.notifyDataSetChanged();
    }
}
