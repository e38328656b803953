/*
 * Shows a dialog that renames one saved playlist. The caller supplies the id, the current name and
 * a listener. onCreateView binds the form and forces the keyboard open. onClick validates the
 * typed name, and updatePlaylistName writes it to PlaylistMaster. After a successful write it
 * patches the matching rows of the PlaylistFragment behind the listener, refreshes its adapter,
 * and closes both that fragment's options bottom sheet and this dialog. binding and
 * inputMethodManager exist only after onCreateView has succeeded.
 */
package com.quarolia.swadhyayapp.ui.playlist

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.viewbinding.ViewBindings
import com.quarolia.swadhyayapp.model.PlaylistDataModel
import app.data.MediaDatabase
import databinding.FragmentCreatePlaylistBinding
import app.listeners.PlaylistItemListener
import org.swadhyay.nidhanam.R
import java.util.Locale

class RenamePlaylistFragment : DialogFragment, View.OnClickListener, LifecycleObserver {
    /**
     * Starts as the constructor value and is replaced by the param1 argument in onCreate when
     * arguments exist; updatePlaylistName needs it to parse as a Long.
     */
    var playlistId: String
    /**
     * Set only at the end of a successful onCreateView; onClick dereferences it with !!.
     */
    var binding: FragmentCreatePlaylistBinding? = null
    /**
     * Null until onCreateView, which is why every hide call checks it first.
     */
    var inputMethodManager: InputMethodManager? = null
    val originalName: String?
    val callback: PlaylistItemListener?

    constructor(playlistId: String, originalName: String?, callbackOnRenamePlaylist: PlaylistItemListener) {
        this.playlistId = playlistId
        this.originalName = originalName
        this.callback = callbackOnRenamePlaylist
    }

    /**
     * The system recreates a shown dialog through this constructor (rotation, process restore).
     * The playlist list it was to update is gone then, so it closes.
     */
    constructor() {
        this.playlistId = ""
        this.originalName = null
        this.callback = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registers this fragment as an observer of its own lifecycle; onDetach removes it again,
        // so the two must stay paired.
        lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onCreated() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When arguments exist they override the constructor id; a missing param1 yields the text
        // "null" through toString().
        arguments?.let {
            playlistId = it.getString("param1").toString()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (callback == null) {
            dismissAllowingStateLoss()
            return null
        }
        // Inflate the layout for this fragment
        val v: View = inflater.inflate(R.layout.fragment_rename_playlist, container, false)
        // Bind the views, failing on the first required one that is missing
        var missingId = R.id.btnCancel
        // missingId is advanced just before each lookup, so on the first null it still holds that
        // view's ID and the exception below names it; with btnSubmit absent, for example, the
        // message reports btnSubmit.
        val btnCancel = ViewBindings.findChildViewById<Button>(v, R.id.btnCancel)
        if (btnCancel != null) {
            missingId = R.id.btnSubmit
            val btnSubmit = ViewBindings.findChildViewById<Button>(v, R.id.btnSubmit)
            if (btnSubmit != null) {
                missingId = R.id.etPlaylistName
                val etPlaylistName = ViewBindings.findChildViewById<AppCompatEditText>(v, R.id.etPlaylistName)
                if (etPlaylistName != null) {
                    missingId = androidx.transition.R.id.scrollView
                    // The scroll view and both header texts are only checked for presence; none of
                    // them is kept in the binding.
                    if (ViewBindings.findChildViewById<ScrollView>(v, androidx.transition.R.id.scrollView) != null) {
                        missingId = R.id.tvHeaderSubTitle
                        if (ViewBindings.findChildViewById<TextView>(v, R.id.tvHeaderSubTitle) != null) {
                            missingId = R.id.tvHeaderTitle
                            if (ViewBindings.findChildViewById<TextView>(v, R.id.tvHeaderTitle) != null) {
                                // The inflated root must be a RelativeLayout, or this cast throws
                                // ClassCastException.
                                binding = FragmentCreatePlaylistBinding(
                                    v as RelativeLayout,
                                    btnCancel,
                                    btnSubmit,
                                    etPlaylistName,
                                    1
                                )
                                binding!!.btnCancel.setOnClickListener(this)
                                binding!!.btnSubmit.setOnClickListener(this)
                                // Focus is taken before the original name is filled in, and the
                                // keyboard is then forced open.
                                binding!!.etPlaylistName.requestFocus()
                                binding!!.etPlaylistName.setText(originalName)
                                inputMethodManager =
                                    getActivity()?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                inputMethodManager!!.toggleSoftInput(
                                    InputMethodManager.SHOW_FORCED,
                                    InputMethodManager.HIDE_IMPLICIT_ONLY
                                )
                                return v
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the required views was not found.
        val resourceName = v.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    @Override
    override fun onClick(v: View?) {
        if (v != null) {
            // Cancel hides the keyboard if it was set up and closes without touching the database.
            if (v.getId() === R.id.btnCancel) {
                if (inputMethodManager != null) inputMethodManager!!.hideSoftInputFromWindow(v.getWindowToken(), 0)
                dismiss()
            } else if (v.getId() === R.id.btnSubmit) {
                // The name is trimmed first, so surrounding spaces neither pass the blank check
                // nor get stored.
                val playlistName: String = binding!!.etPlaylistName.text.toString().trim()
                if (playlistName.isBlank()) {
                    binding!!.etPlaylistName.setError("Please enter playlist name")
                    return
                }
                val thisActivity: Context = this.requireContext()
                // An exact match is rejected. A null originalName matches no name below, so the
                // duplicate lookup runs.
                if (playlistName == originalName) {
                    binding!!.etPlaylistName.setError("Please enter a different name")
                    return
                } else {
                    // A change only in letter case, for example "Kirtan" to "kirtan", skips the
                    // duplicate lookup and is saved directly.
                    if (playlistName.lowercase(Locale.ROOT) == originalName?.lowercase(Locale.ROOT)) {
                        updatePlaylistName(v, thisActivity, playlistName)
                    } else {
                        // Any non-null result from getPlaylistByName counts as a clash, and the
                        // dialog stays open with an error.
                        if (MediaDatabase.getPlaylistByName(
                                thisActivity,
                                playlistName
                            ) != null
                        ) {
                            binding!!.etPlaylistName.setError("Playlist with this name already exists. Please enter a new name")
                            return
                        }
                        updatePlaylistName(v, thisActivity, playlistName)
                    }
                }
            }
        }
    }

    override fun getTheme(): Int {
        return R.style.DialogTheme
    }

    override fun onDetach() {
        super.onDetach()
        lifecycle.removeObserver(this)
    }

    /**
     * Writes the new name and then mirrors it in memory; when executeDatabaseSilently returns
     * false, nothing in memory changes and the dialog stays open.
     */
    fun updatePlaylistName(v: View, thisActivity: Context, playlistName: String) {
        if (inputMethodManager != null) inputMethodManager!!.hideSoftInputFromWindow(v.getWindowToken(), 0)
        val paramsArray: Array<String> = arrayOf<String>("", "")
        paramsArray[0] = playlistName
        // Round-tripping through Long normalises the id, so "007" binds as "7", and a non-numeric
        // id throws NumberFormatException before the query runs.
        paramsArray[1] = playlistId.toLong().toString()
        val statement = "update PlaylistMaster set playlistName = ? WHERE playlistId = ?"
        if (MediaDatabase.executeDatabaseSilently(thisActivity, statement, paramsArray)) {
            val aPlaylistId: String = playlistId
            // i counts every model, matched or not, so it equals the row position passed to
            // notifyItemChanged.
            var i = 0
            for (model in (callback as PlaylistFragment).playlistDataModelList) {
                if ((model as PlaylistDataModel).playlistId.toString() == aPlaylistId) {
                    (model as PlaylistDataModel).playlistName = playlistName
                    (callback as PlaylistFragment).playlistAdapter?.notifyItemChanged(i)
                }
                i++
            }
            (callback as PlaylistFragment).playlistItemOptionsBottomSheet.dismiss()
            // The options bottom sheet and this dialog close only after a successful write.
            dismiss()
        }
    }
}
