/*
 * Shows the sockets of one car charging post as up to four tappable rows and opens the start
 * screen for a free one. The post arrives serialized in the arguments, onCreateView wires the
 * views, and each onResume waits 300 ms before setUpLayout fetches socket statuses on a background
 * thread. When that request reports success, drawBlocks colours and labels the row whose number
 * matches each socket. onClick then maps a tapped row back to its socket by number and, unless the
 * row reads "Optaget", goToChargingStartFragment records the socket code in shared preferences and
 * pushes ChargingStartFragment with the post and the socket.
 */
package com.torvidex.carcharging;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvidex.HomeActivity;
import com.torvidex.R;
import com.hb.coffee.model.CarChargingPostSocket;
import com.hb.coffee.model.CarChargingPosts;
import com.hb.coffee.model.Location;
import com.hb.coffee.serverutils.CarChargerRequest;
import com.hb.coffee.utils.FragmentUtils;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;

import java.util.List;

public class ChargingPointsFragment extends BaseFragment implements View.OnClickListener {
    public boolean shouldRefresh = false;
    private View loadingLayout;
    private View rootView;
    /**
     * Read from the "ChargingPosts" argument; while it is null, setUpLayout does nothing and the
     * screen keeps only its inflated layout.
     */
    private CarChargingPosts chargingPost;
    private List<Location> locations;
    private TextView txtChargingStationName, txtPoint1Status, txtPoint2Status,
            txtPoint3Status, txtPoint4Status;
    private Coffee coffee;
    private CarChargingPostSocket socket;
    /**
     * Taken from chargingPost on each setUpLayout and shared by the status thread, drawBlocks and
     * onClick, which all treat null or empty as having no sockets.
     */
    private List<CarChargingPostSocket> socketList = null;
    private LinearLayout relPoint1, relPoint2, relPoint3, relPoint4;
    private boolean success = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Any exception during inflation or setup is printed and swallowed, so the returned view
        // may be only partly wired, or null if inflation itself failed.
        try {
            rootView = inflater.inflate(R.layout.fragment_charging_points,
                    container, false);
            initComponent(rootView);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void initComponent(View rootView) {
        // Order matters: coffee is set before anything uses it, and setRefrences must fill the row
        // fields before setClickEvents attaches listeners to them.
        initialSetUp();
        getBundleData();
        setRefrences(rootView);
        setClickEvents();

    }

    /**
     * Assumes the host is a HomeActivity; any other host raises a ClassCastException, which
     * onCreateView catches.
     */
    private void initialSetUp() {
        ((HomeActivity) getActivity()).hideCart();
        coffee = (Coffee) getActivity().getApplication();
    }

    private void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            chargingPost = (CarChargingPosts) bundle
                    .getSerializable("ChargingPosts");
        }
    }

    private void setRefrences(View rootView) {
        loadingLayout = rootView.findViewById(R.id.loadingLayout);
        txtChargingStationName = (TextView) rootView
                .findViewById(R.id.txt_charger_station_name);
        txtPoint1Status = (TextView) rootView.findViewById(R.id.txtPointStatus1);
        txtPoint2Status = (TextView) rootView.findViewById(R.id.txtPointStatus2);
        txtPoint3Status = (TextView) rootView.findViewById(R.id.txtPointStatus3);
        txtPoint4Status = (TextView) rootView.findViewById(R.id.txtPointStatus4);
        relPoint1 = (LinearLayout) rootView.findViewById(R.id.relPoint1);
        relPoint2 = (LinearLayout) rootView.findViewById(R.id.relPoint2);
        relPoint3 = (LinearLayout) rootView.findViewById(R.id.relPoint3);
        relPoint4 = (LinearLayout) rootView.findViewById(R.id.relPoint4);
    }

    private void setClickEvents() {
        rootView.findViewById(R.id.imgMenu).setOnClickListener(this);
        relPoint1.setOnClickListener(this);
        relPoint2.setOnClickListener(this);
        relPoint3.setOnClickListener(this);
        relPoint4.setOnClickListener(this);
    }

    /**
     * Runs on every resume, so the station title and socket statuses are refreshed each time the
     * screen comes back. The loading overlay is shown only when there is at least one socket; with
     * none, the rows stay as inflated.
     */
    private void setUpLayout() {
        if (chargingPost != null) {
            txtChargingStationName.setText(chargingPost.getPostTitle());

            socketList = chargingPost.getSocketList();
            if (socketList != null && socketList.size() > 0) {
                loadingLayout.setVisibility(View.VISIBLE);

                // The status request runs on a background thread, and drawing is handed to the UI
                // thread. success is stored, and drawBlocks only draws when the request succeeded.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // The request receives the same list that drawBlocks later reads statuses
                        // from, together with the ticket code of the charging object held by the
                        // application.
                        success = CarChargerRequest.getSocketChargeStatus(coffee,
                                coffee.getCarChargingObject().getTicketCode(), socketList);

                        // If the fragment was detached while the request ran, nothing is posted
                        // and the overlay is left as it was.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    loadingLayout.setVisibility(View.GONE);
                                    if (success) {
                                        drawBlocks();
                                    }

                                }
                            });
                        }
                    }
                }).start();

            }
        }

    }

    /**
     * Colours each row from its socket. For example, a socket numbered 2 with status "3" makes row
     * 2 visible with the green background and the "Ledig" label; any other non-empty status gives
     * it the pink background and "Optaget", which onClick checks to block taps. Sockets with an
     * empty status are skipped, numbers outside 1 to 4 match no row, and rows with no socket keep
     * their layout state. The caller is already on the UI thread, so runOnUiThread runs the block
     * at once.
     */
    private void drawBlocks() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (socketList != null && socketList.size() > 0) {
                        for (int i = 0; i < socketList.size(); i++) {
                            CarChargingPostSocket t = socketList.get(i);
                            if (!TextUtils.isEmpty(t.getSocketStatus())) {
                                int number = Integer.parseInt(t
                                        .getSocketNumber());
                                // status "3" marks a free socket, anything else is occupied
                                if (t.getSocketStatus().equalsIgnoreCase("3")) {
                                    if (number == 1) {
                                        relPoint1
                                                .setVisibility(View.VISIBLE);
                                        relPoint1
                                                .setBackgroundResource(R.drawable.green_rounded_rect_big);
                                        txtPoint1Status.setText("Ledig");
                                    } else if (number == 2) {
                                        relPoint2
                                                .setVisibility(View.VISIBLE);
                                        relPoint2
                                                .setBackgroundResource(R.drawable.green_rounded_rect_big);
                                        txtPoint2Status.setText("Ledig");
                                    } else if (number == 3) {
                                        relPoint3
                                                .setVisibility(View.VISIBLE);
                                        relPoint3
                                                .setBackgroundResource(R.drawable.green_rounded_rect_big);
                                        txtPoint3Status.setText("Ledig");
                                    } else if (number == 4) {
                                        relPoint4
                                                .setVisibility(View.VISIBLE);
                                        relPoint4
                                                .setBackgroundResource(R.drawable.green_rounded_rect_big);
                                        txtPoint4Status.setText("Ledig");
                                    }
                                } else {
                                    if (number == 1) {
                                        relPoint1
                                                .setVisibility(View.VISIBLE);
                                        relPoint1
                                                .setBackgroundResource(R.drawable.pink_rounded_rect_big);
                                        txtPoint1Status.setText("Optaget");
                                    } else if (number == 2) {
                                        relPoint2
                                                .setVisibility(View.VISIBLE);
                                        relPoint2
                                                .setBackgroundResource(R.drawable.pink_rounded_rect_big);
                                        txtPoint2Status.setText("Optaget");
                                    } else if (number == 3) {
                                        relPoint3
                                                .setVisibility(View.VISIBLE);
                                        relPoint3
                                                .setBackgroundResource(R.drawable.pink_rounded_rect_big);
                                        txtPoint3Status.setText("Optaget");
                                    } else if (number == 4) {
                                        relPoint4
                                                .setVisibility(View.VISIBLE);
                                        relPoint4
                                                .setBackgroundResource(R.drawable.pink_rounded_rect_big);
                                        txtPoint4Status.setText("Optaget");
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Each row case makes the same three checks: the list has sockets, the row label is not
     * "Optaget", and a socket in the list carries the row's number. A row tapped before drawBlocks
     * has run still holds its layout text, so it passes the label check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgMenu:
                HomeActivity activity = (HomeActivity) getActivity();
                activity.showMenu();
                break;
            case R.id.relPoint1:
                if (socketList != null && socketList.size() > 0) {
                    if (!txtPoint1Status.getText().toString()
                            .equalsIgnoreCase("Optaget")) {
                        if (socketList != null && socketList.size() > 0) {
                            // The loop does not stop at the first match, so duplicate socket
                            // numbers open one ChargingStartFragment per matching entry.
                            for (int i = 0; i < socketList.size(); i++) {
                                if (socketList.get(i).getSocketNumber()
                                        .equalsIgnoreCase("1")) {
                                    goToChargingStartFragment(socketList.get(i));
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.relPoint2:
                // Row N responds whenever the socket numbered N is present in the list, however
                // many sockets the list holds.
                if (socketList != null && socketList.size() > 0) {
                    if (!txtPoint2Status.getText().toString()
                            .equalsIgnoreCase("Optaget")) {
                        if (socketList != null && socketList.size() > 0) {
                            for (int i = 0; i < socketList.size(); i++) {
                                if (socketList.get(i).getSocketNumber()
                                        .equalsIgnoreCase("2")) {
                                    goToChargingStartFragment(socketList.get(i));
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.relPoint3:
                if (socketList != null && socketList.size() > 0) {
                    if (!txtPoint3Status.getText().toString()
                            .equalsIgnoreCase("Optaget")) {
                        if (socketList != null && socketList.size() > 0) {
                            for (int i = 0; i < socketList.size(); i++) {
                                if (socketList.get(i).getSocketNumber()
                                        .equalsIgnoreCase("3")) {
                                    goToChargingStartFragment(socketList.get(i));
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.relPoint4:
                if (socketList != null && socketList.size() > 0) {
                    if (!txtPoint4Status.getText().toString()
                            .equalsIgnoreCase("Optaget")) {
                        if (socketList != null && socketList.size() > 0) {
                            for (int i = 0; i < socketList.size(); i++) {
                                if (socketList.get(i).getSocketNumber()
                                        .equalsIgnoreCase("4")) {
                                    goToChargingStartFragment(socketList.get(i));
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void update() {

    }

    /**
     * Hands over the post and the chosen socket under the keys ChargingStartFragment reads. commit
     * writes the socket code synchronously, before the transaction starts. The new fragment is
     * added on top of this one instead of replacing it, and the back stack entry lets back
     * navigation return here.
     */
    private void goToChargingStartFragment(CarChargingPostSocket socketDetail) {
        ChargingStartFragment fregment = new ChargingStartFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PostData", chargingPost);
        bundle.putSerializable("SocketDetail", socketDetail);

        SharedPreferences.Editor sharedPref = PreferenceManager.getDefaultSharedPreferences(
                getActivity()).edit();
        sharedPref.putString("SelectedChargingSocketCode",
                socketDetail.getSocketCode());
        sharedPref.commit();

        fregment.setArguments(bundle);

        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right,
                        R.anim.exit_to_left, R.anim.enter_from_left,
                        R.anim.exit_to_right)
                .add(R.id.container, fregment)
                .addToBackStack(ChargingPointsFragment.class.getSimpleName())
                .commit();

    }

    @Override
    public void onResume() {
        super.onResume();
        coffee.setSelectedFragment("ChargingPoints");

        // new Handler() binds to the looper of the calling thread, here the main thread, so
        // setUpLayout starts on the UI thread 300 ms after each resume.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                setUpLayout();
            }
        }, 300);

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * While the shared FragmentUtils flag is set, every transition of this fragment gets an empty
     * zero-length animation, so it appears or disappears instantly. ChargingStartFragment sets the
     * flag just before it clears the back stack.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        if (FragmentUtils.sDisableFragmentAnimations) {
            Animation a = new Animation() {
            };
            a.setDuration(0);
            return a;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }
}
