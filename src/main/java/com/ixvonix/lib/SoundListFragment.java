/*
 * Shows the available keyboard sounds in a grid and applies the one the user taps. The list is
 * rebuilt on every resume and whenever the package-monitor receiver calls onResult: installed
 * sound packages come first, then the built-in default names, then the inner names, and the stored
 * selection is matched against them. A tap stores the choice, builds the matching player, installs
 * it on AudioHapticManager and opens a preview screen. Long-press and the play button act only on
 * type-3 sounds. The shared static selectedSound is set here and cleared in onDestroy.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ikeyboard.theme.petal.R;
import com.bralerix.model.app.Sound;
import com.bralerix.receiver.ApkMonitorReceiver;
import com.bralerix.ui.SoundTryActivity;
import com.bralerix.widget.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoundListFragment extends BaseRecyclerFragment implements
        PairCallback, SoundAdapter.SoundItemListener {

    private UltimateRecyclerView recyclerView;
    private SoundAdapter soundAdapter;
    private List<Sound> sounds;
    /**
     * Static, so it is shared beyond this instance; it holds the last matched or tapped sound and
     * is reset to null in onDestroy.
     */
    public static Sound selectedSound;

    private SharedPreferences preferences;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sounds = new ArrayList<>();
        // Registers for package-change callbacks through onResult; onDestroy removes the
        // registration.
        ApkMonitorReceiver.addListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recycler_view_layout, container, false);
        recyclerView = (UltimateRecyclerView) rootView.findViewById(R.id.recycler_view);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The column count comes from an integer resource.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.recycler_view_grid_layout_manager_sound_span_count));
        recyclerView.setLayoutManager(layoutManager);

        soundAdapter = new SoundAdapter();
        soundAdapter.setListener(this);

        recyclerView.setAdapter(soundAdapter);
        // The progress indicator stays until refreshSoundList fills the grid or shows the error
        // view on resume.
        recyclerView.showProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload must come before refresh, because refreshSoundList reads the list that
        // reloadSounds fills.
        reloadSounds();
        refreshSoundList();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApkMonitorReceiver.removeListener(this);
        recyclerView.setAdapter(null);
        selectedSound = null;
    }

    private void reloadSounds() {
        // Cleared first, so repeated reloads from onResume and onResult do not duplicate entries.
        sounds.clear();
        final Resources res = getResources();
        final String[] defaultSoundsNameList = res.getStringArray(R.array.default_sounds_name_list);


        String[] innerSoundsNameList = res.getStringArray(R.array.inner_sounds_name_list);
        // The first default name is the fallback when no sound choice is stored.
        final String selectedSoundPkgName = Config.getSoundSetting(preferences, defaultSoundsNameList[0]);

        ArrayList<Sound> soundsList = SoundPackageManager.getInstance().getSounds();
        sounds.addAll(soundsList);

        // type 1: built-in default sounds, type 2: inner sounds
        addSoundsFromNames(defaultSoundsNameList, 1);
        addSoundsFromNames(innerSoundsNameList, 2);
        for (Sound snd : sounds) {
            // Matches by suffix of the stored name, and the first match in list order wins, so
            // installed packages take precedence over the built-in names.
            if (selectedSoundPkgName.endsWith(snd.pkgName)) {
                selectedSound = snd;
                break;
            }
        }
    }

    /**
     * Each name serves as both display name and pkgName; the icon name joins the lowercased words,
     * so "Sound Off" gives "sound_soundoff".
     */
    private void addSoundsFromNames(String[] soundsNameList, int soundType) {

        if (soundsNameList == null || soundsNameList.length < 1)
            return;

        for (String soundName : soundsNameList) {
            Sound sound = new Sound();
            sound.name = soundName;
            sound.pkgName = soundName;
            String iconStr = "";
            for (String str : soundName.toLowerCase().split(" ")) {
                iconStr += str;
            }
            sound.icon = "sound_" + iconStr;
            sound.type = soundType;
            sounds.add(sound);
        }
    }

    private synchronized void refreshSoundList() {
        // An empty list shows the error view with the retry label instead of the grid.
        if ((sounds == null || sounds.size() == 0)) {
            recyclerView.showErrorView(getString(R.string.online_retry_btn), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            soundAdapter.setSounds(sounds);
            soundAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onItemLongClick(SoundViewHolder holder, int adapterPosition) {
        Sound sound = sounds.get(adapterPosition);
        // Only type-3 entries switch the cell to its delete view; all others show a toast.
        if (sound.type == 3) {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.normalView.setVisibility(View.GONE);
        } else {
            Toast.makeText(getContext(), R.string.delete_font, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    @Override
    public void onPlayClick(SoundViewHolder holder, int adapterPosition) {
        Sound sound = sounds.get(adapterPosition);
        if (sound.type == 3) {
            // Type-3 entries are removed by uninstalling the package named by pkgName.
            PackageUtils2.uninstallPackage(getContext(), sound.pkgName);
        } else {
            Toast.makeText(getContext(), R.string.delete_font, Toast.LENGTH_SHORT).show();
        }
        Map<String, String> eventExtras = new HashMap<>();
        eventExtras.put("n", sound.name);
        eventExtras.put("i", String.valueOf(adapterPosition));
        AnalyticsLogger.logSimpleEvent(getContext(), "sound_local", "sound_delete", "item");
    }

    @Override
    public void onItemClick(SoundViewHolder holder, int adapterPosition) {
        boolean isDefault = false;
        // While IME setup is pending, a tap only opens the setup dialog and nothing is stored.
        if (SetupFlowManager.getInstance().isImeSetupPending(getContext())) {
            SetupFlowManager.getInstance().showSetupDialog(getContext());
        } else {
            Sound sound = sounds.get(adapterPosition);
            Config.setSoundSetting(preferences, sound.pkgName);
            selectedSound = sound;
            SoundPlayer player = null;
            // Type 1 builds an AudioManager-backed player for "Default", a player with no source
            // when pkgName is a suffix of "Sound Off", and no player otherwise. Type 2 loads a
            // sample by name into a new SoundPool, and type 3 loads from the named package.
            switch (selectedSound.type) {
                case 1:
                    if ("Sound Off".endsWith(sound.pkgName)) {
                        player = new SoundPlayer(null);
                    } else if ("Default".endsWith(sound.pkgName)) {
                        AudioManager audiomanager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                        player = new SoundPlayer(audiomanager);
                        isDefault = true;
                    } else {
                        isDefault = true;
                    }
                    break;
                case 2:
                    SoundPool pool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 0);
                    player = new SoundPlayer(pool, getActivity(), sound.name);
                    isDefault = true;
                    break;
                case 3:
                    SoundPool soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 0);
                    player = new ScoreSoundPlayer(soundPool, getActivity(), sound.pkgName, true);
                    isDefault = true;
                    break;
                default:
                    isDefault = true;
                    break;
            }
            // Sound stays enabled for every choice except the "Sound Off" match, the only path
            // that leaves isDefault false.
            Config.writeSoundEnabled(preferences, isDefault);
            // One normal key sound is played as immediate confirmation before the player is
            // installed on AudioHapticManager.
            if (player != null)
                player.playKeySound(KeyType.Key_Normal);
            AudioHapticManager.getInstance().setSound(player);
            EventReporter.EventExtras extras = new EventReporter.EventExtras()
                    .put("n", sound.name)
                    .put("i", String.valueOf(adapterPosition));
            getContext().startActivity(SoundTryActivity.newIntent(getContext(), sound, sound.name, adapterPosition));
            AnalyticsLogger.logRealtimeEventWithExtras(getContext(), "sound_local", "sound_apply", "item", extras);
        }
    }

    @Override
    public void onResult(String packageName, String action) {
        // Rebuilds the list from scratch and redraws it whenever the package monitor reports a
        // change.
        reloadSounds();
        refreshSoundList();
    }
}
