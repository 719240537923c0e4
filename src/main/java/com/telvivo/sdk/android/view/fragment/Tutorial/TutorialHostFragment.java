/*
 * Full-screen tutorial that pages through the images in PFStaticUITheme.tutorialImageRes and tells
 * a listener when the start button is pressed. onCreateView inflates the layout and runs
 * initialize. initialize injects, looks up the views, builds the pager and its indicator, and
 * hides the HomeActivity toolbar, in that order, because the pager setup uses the views found
 * first. The listener reaches the fragment only through newInstance and is held in a plain field,
 * not in the arguments bundle.
 */
package com.telvivo.sdk.android.view.fragment.Tutorial;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.model.maintenance.PFStaticUITheme;
import com.telvivo.sdk.android.view.activity.HomeActivity;
import com.telvivo.sdk.android.view.fragment.BaseFragment;
import com.telvivo.sdk.android.view.widget.ViewPagerIndicator;
import com.squareup.picasso.Picasso;

public class TutorialHostFragment extends BaseFragment {
    private Button btnStart;
    private ViewPagerIndicator pagerIndicator;
    private ViewPager viewPager;
    private TutorialViewListener listener;

    /**
     * The listener is set directly on the new instance rather than through arguments.
     */
    public static TutorialHostFragment newInstance(TutorialViewListener listener) {
        TutorialHostFragment fragment = new TutorialHostFragment();
        fragment.setListener(listener);
        return fragment;
    }

    private void setListener(TutorialViewListener l) {
        listener = l;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs the base-class creation variant named for skipping setRetainInstance, then turns
        // instance retention off explicitly.
        super.onCreateWithoutSetRetainInstance(savedInstanceState);
        setRetainInstance(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial_host, container, false);
        initialize(view);
        return view;
    }

    private void initialize(View view) {
        getComponent(ActivityComponent.class).inject(this);
        initUIComponent(view);
        initViewPagerIndicator();
        initToolbar();
    }

    private void initToolbar() {
        // The toolbar is hidden only when the host is a HomeActivity that has a toolbar; other
        // hosts are left unchanged.
        if (getActivity() instanceof HomeActivity) {
            if (((HomeActivity) getActivity()).getToolbar() != null) {
                ((HomeActivity) getActivity()).getToolbar().setVisibility(View.GONE);
            }
        }
    }

    private void initUIComponent(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        pagerIndicator = (ViewPagerIndicator) view.findViewById(R.id.view_pager_indicator);
        btnStart = (Button) view.findViewById(R.id.btn_start);
        // The start button is the only path to dismissal in this class.
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Notifies at most once per listener: the field is cleared after the call, so later presses do
     * nothing.
     */
    private void dismiss() {
        if (null != listener) {
            listener.onTutorialDismiss();
        }
        listener = null;
    }

    private void initViewPagerIndicator() {
        // The same array drives both the indicator's dot count and the pager's page count, so
        // indicator indices line up with page positions; an empty array gives zero pages.
        final int[] tutorialImageRes = PFStaticUITheme.tutorialImageRes;
        pagerIndicator.init(tutorialImageRes.length);

        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return tutorialImageRes.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Identity comparison works because instantiateItem returns the page view itself
                // as the key object.
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same view that instantiateItem added, keeping only the pages the
                // pager holds live in the container.
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is a new ImageView with the tutorial background colour, into which
                // Picasso loads the image at this position, fitted and centred inside the view.
                ImageView view = new ImageView(getContext());
                view.setBackgroundColor(getContext().getResources().getColor(R.color.tutorial_background_color));
                view.setDrawingCacheEnabled(true);
                Picasso.with(getContext()).load(tutorialImageRes[position]).fit().centerInside().into(view);
                // Add the view to the ViewPager
                // return the view as the instantiated object
                container.addView(view);
                return view;
            }
        };
        // The page-change listener added below only reacts to page selection; scroll callbacks are
        // ignored.
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator in step with the page the user settles on.
                pagerIndicator.setCurrentIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Callback the host implements to learn that the user finished the tutorial.
     */
    public interface TutorialViewListener {
        void onTutorialDismiss();
    }
}
