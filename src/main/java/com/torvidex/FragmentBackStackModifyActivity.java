/*
 * Builds a screen in code with two buttons and a frame. "Add" replaces the frame's content with a
 * numbered TextFragment and pushes a back stack entry named with that number. "Remove" picks a
 * random number and looks for a back stack entry with that name. The top entry is popped normally;
 * any other entry is removed by reading and writing FragmentManager's private fields and calling
 * its private methods through reflection. getValueFromField and setValueToField do the field
 * access and print and swallow reflective errors, so a missing field reads as null and a write is
 * skipped.
 */
package com.torvidex;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentManager.BackStackEntry;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Random;

public class FragmentBackStackModifyActivity extends AppCompatActivity {

    private static final String TAG = "BackStackModify";
    /**
     * The frame is created without a layout file, so this id is set on it by hand and used as the
     * container for every transaction.
     */
    private static final int FRAME_ID = 7256453;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The hints are shown only on first creation, not when the activity is recreated with
        // saved state.
        if (savedInstanceState == null) {
            Toast.makeText(getApplicationContext(), "popBackStack from FragmentManager is used when the backstack size <= 1 or", Toast.LENGTH_LONG).show();
            Toast.makeText(getApplicationContext(), "the Fragment to be removed is the visible one", Toast.LENGTH_LONG).show();
            Toast.makeText(getApplicationContext(), "Add 2 or more to remove random Fragment", Toast.LENGTH_LONG).show();
        }

        try {
            initComponent();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initComponent() {

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        Button addNewFragment = new Button(this);
        addNewFragment.setText("Add new Fragment");
        addNewFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performAddNewFragment();
            }
        });

        linearLayout.addView(addNewFragment);

        Button removeRandomFragment = new Button(this);
        removeRandomFragment.setText("Remove random from backstack");
        removeRandomFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performRemoveRandomFragment();
            }
        });

        linearLayout.addView(removeRandomFragment);

        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.setId(FRAME_ID);

        linearLayout.addView(frameLayout);

        // The vertical layout holds both buttons and then the frame, which fills the remaining
        // space.
        setContentView(linearLayout);
    }

    /**
     * Replaces the content of the frame with a new TextFragment and adds
     * the transaction to the back stack, named after the current entry count.
     */
    public void performAddNewFragment() {

        // The current entry count becomes the fragment's number and the entry's name. The first
        // add gets "0", the second "1", and so on.
        int index = getSupportFragmentManager().getBackStackEntryCount();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        trans.replace(FRAME_ID, TextFragment.newInstance(index));
        trans.addToBackStack("" + index);
        trans.commit();
    }

    public void performRemoveRandomFragment() {
        try {
            // Getting the actual backstack
            List<BackStackEntry> backstackstack = (List<BackStackEntry>) getValueFromField(null, getSupportFragmentManager(), "mBackStack");

            // Default name used in the not-found message when no random pick is made.
            String toBeRemovedIndex = "0";

            // The random pick lies in 0 to size-1 and is matched against entry names. After
            // removals, names and positions can diverge; with entries named "0" and "2", a pick of
            // 1 finds nothing and the not-found message is shown.
            if (backstackstack != null && backstackstack.size() > 1) {
                int size = backstackstack.size();
                // select random fragment
                toBeRemovedIndex = String.valueOf(new Random().nextInt(size));

                for (int i = 0; backstackstack != null && i < size; i++) {
                    BackStackEntry bs = backstackstack.get(i);
                    if (bs.getName().equals(toBeRemovedIndex)) {
                        // mIndex is read reflectively and unboxed to int; a null result throws,
                        // and the outer catch prints it.
                        removeBackStackEntry(backstackstack, (int) getValueFromField(null, bs, "mIndex"));
                        return;
                    }
                }
            } else {
                // A single entry has index 0, which is also the top, so removeBackStackEntry pops
                // it.
                if (backstackstack == null || backstackstack.size() == 0) {
                    // nothing to do here.
                } else {
                    removeBackStackEntry(backstackstack, 0);
                    return;
                }
            }
            // A null list shows "Backstack empty". An empty list, or a pick with no matching name,
            // shows the not-found message.
            Toast.makeText(getApplicationContext(), backstackstack == null ? "Backstack empty" : "Could not find Fragment with name " + toBeRemovedIndex, Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeBackStackEntry(List<BackStackEntry> backstackstack, int index) {

        FragmentManager fm = getSupportFragmentManager();
        // Pops when the top entry is targeted. Example: size 4 with index 3 pops.
        if (backstackstack.size() - 1 == index) {
            // back stack with size 1 or an attempt to remove the fragment that is actually visible.
            // it's save to use the popBackStack method
            Toast.makeText(getApplicationContext(), "popBackStack of FramentManager invoked", Toast.LENGTH_SHORT).show();
            fm.popBackStack();
        } else {

            // Indexes outside the list are rejected before any internal state is touched.
            if (backstackstack.size() <= index || index < 0) {
                Toast.makeText(getApplicationContext(), "Fragment index invalid", Toast.LENGTH_SHORT).show();
                return;
            }

            // getting list of actual Fragments
            synchronized (fm) {
                // Fragment positions are taken to match back stack positions; if no fragment
                // exists at index, the method returns without changing anything.
                List<Fragment> fragments = fm.getFragments();

                if (index < 0 || index >= fragments.size() || fragments.get(index) == null) {
                    return;
                }

                // decrement the next fragment index
                for (int i = index + 1, size = backstackstack.size(); i < size; i++) {
                    // Each fragment and entry after index has its mIndex lowered by one; removing
                    // index 1 of 4 sets entries 2 and 3 to 1 and 2.
                    Fragment movedFragment = i < fragments.size() ? fragments.get(i) : null;
                    BackStackEntry movedEntry = backstackstack.get(i);
                    if (movedFragment != null) {
                        setValueToField(Fragment.class, fragments.get(i), "mIndex", i - 1);
                    }
                    if (movedEntry != null) {
                        setValueToField(null, backstackstack.get(i), "mIndex", i - 1);
                    }
                }

                // 1. remove from BackStack Part 1
                BackStackEntry toBeRemoved = backstackstack.remove(index);

                // 2. remove from BackStack Part 2
                Object head = getValueFromField(null, toBeRemoved, "mHead");
                // The removed entry's head op holds a "removed" value that is copied onto the head
                // and tail ops of the entry that now sits at index. Because index was not the top,
                // an entry always follows it.
                Object befReconnectHead = getValueFromField(null, head, "removed");

                head = getValueFromField(null, backstackstack.get(index), "mHead");
                setValueToField(null, head, "removed", befReconnectHead);
                Object tail = getValueFromField(null, backstackstack.get(index), "mTail");
                setValueToField(null, tail, "removed", befReconnectHead);


                // 3. remove from fragments list
                Fragment toBeRemovedFragment = fragments.get(index);

                // Any reflective failure in the steps below is caught, printed and reported in a
                // toast with its message.
                try {
                    Method m = Fragment.class.getDeclaredMethod("performDestroy");
                    m.setAccessible(true);
                    m.invoke(toBeRemovedFragment);

                    // part 2

                    List<Integer> availIndizies = (List<Integer>) getValueFromField(fm.getClass(), fm, "mAvailBackStackIndices");
                    List<BackStackEntry> backStack = (List<BackStackEntry>) getValueFromField(fm.getClass(), fm, "mBackStackIndices");

                    int endIndex = backStack.size() - 1;

                    if (availIndizies != null && availIndizies.size() > 0) {
                        Integer lastIndex = availIndizies.get(availIndizies.size() - 1);
                        endIndex = Math.min(backStack.size() - 1, lastIndex - 1);
                    } else {
                        if (backStack.size() < fragments.size()) {
                            endIndex = backStack.size() - 1;
                        }
                    }

                    // The fragment and its entry are moved to endIndex in their lists, and the
                    // fragment's mIndex is set to match, before that index is freed.
                    fragments.remove(index);
                    fragments.add(endIndex, toBeRemovedFragment);
                    setValueToField(Fragment.class, toBeRemovedFragment, "mIndex", endIndex);
                    toBeRemovedFragment.onDetach();

                    backStack.remove(index);
                    backStack.add(endIndex, toBeRemoved);

                    // Frees endIndex in the manager, after the entry has been moved there.
                    m = fm.getClass().getDeclaredMethod("freeBackStackIndex", int.class);
                    m.setAccessible(true);
                    m.invoke(fm, endIndex);

                    setValueToField(Fragment.class, toBeRemovedFragment, "mAdded", true);

                    m = fm.getClass().getDeclaredMethod("detachFragment", new Class<?>[] {Fragment.class, int.class, int.class});
                    m.invoke(fm, toBeRemovedFragment, 0, 0);

                    // After detaching, the fragment is made inactive, and its activity and manager
                    // references are then cleared.
                    m = fm.getClass().getDeclaredMethod("makeInactive", Fragment.class);
                    m.setAccessible(true);
                    m.invoke(fm, toBeRemovedFragment);

                    setValueToField(Fragment.class, toBeRemovedFragment, "mActivity", null);
                    setValueToField(Fragment.class, toBeRemovedFragment, "mFragmentManager", null);

                    Toast.makeText(getApplicationContext(), "Fragment with index " + index + " removed from back stack", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Fragment with index " + index + " could not be removed from the back stack, reason: " + e.getMessage(), Toast.LENGTH_SHORT)
                            .show();
                }

            }
        }
    }


    /**
     * With a null class, the object's runtime class is used, and getDeclaredField finds only
     * fields declared on that exact class. A null object with a null class throws before the try
     * block; errors inside it are printed and the write is skipped.
     */
    private void setValueToField(Class<?> cls, Object object, String fieldName, Object value) {
        cls = cls == null ? object.getClass() : cls;
        try {
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(object, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null for a null object and for any reflective error, so callers receive null rather
     * than an exception.
     */
    private Object getValueFromField(Class<?> cls, Object object, String fieldName) {
        if (object == null) {
            return null;
        }
        try {
            cls = cls == null ? object.getClass() : cls;
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A static nested public class, so the framework can create it again with its no-argument
     * constructor; the number travels in the arguments bundle.
     */
    public static class TextFragment extends Fragment {

        public static Fragment newInstance(int index) {
            Bundle r = new Bundle();
            r.putInt("fragmentIndex", index);
            Fragment frag = new TextFragment();
            frag.setArguments(r);
            return frag;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            TextView tv = new TextView(getActivity());
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(22);
            tv.setBackgroundColor(Color.GRAY);
            tv.setGravity(Gravity.CENTER);
            // Shows the fragment's number and the time its view was created, so a view rebuilt
            // later shows a different time.
            tv.setText(getIndex() + ": " + System.currentTimeMillis());
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


            return tv;
        }

        private int getIndex() {
            return getArguments().getInt("fragmentIndex");
        }

        @Override
        public void onDetach() {
            super.onDetach();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }
    }

}
