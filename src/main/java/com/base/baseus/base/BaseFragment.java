/*
 * Provides a base fragment that inflates and caches its root view, optionally binds a ViewBinding
 * by reflection, wires a presenter to its model and view through ContractProxy, and hands loading,
 * toast and dialog calls to a host BaseActivity. On first view creation onCreateView inflates,
 * binds the presenter and calls onInitView; onActivityCreated then calls onEvent. onViewCreated
 * marks the view ready, may trigger the one-time lazyFetchData and registers with EventBus when
 * asked. onStart binds again if no presenter exists, and onDestroy detaches the presenter and
 * unregisters. Page start and end are reported to an analytics manager whenever getPageName is not
 * empty.
 */
package com.base.baseus.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBinding;

import com.base.valvodex.manager.qt.QtBuriedPointManager;
import com.base.baseus.model.ContractProxy;
import com.trello.rxlifecycle4.components.support.RxFragment;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment<M extends BaseModel, P extends BasePresenter> extends RxFragment {

    protected Context mContext = null;

    /**
     * Empty by default, so analytics page events are skipped unless a subclass overrides
     * getPageName.
     */
    private String pageName = "";

    /**
     * Created from the class found at type-parameter index 1; stays null when getPresenterClazz
     * returns null.
     */
    protected P mPresenter;
    private boolean isViewPrepared; // 标识fragment视图已经初始化完毕
    /**
     * Set once the lazy load has run and never reset in this class, so lazyFetchData runs at most
     * once per fragment instance.
     */
    private boolean hasFetchData; // 标识已经触发过懒加载数据
    private String mLanguageCode;
    private Locale locale;
    private volatile int mLoadingCount = 0;
    protected View rootView;
    private Disposable disposable;
    protected ViewBinding viewBinding = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    public void showDialog() {
        // Does nothing when the fragment is detached or its host is not a BaseActivity; the toast
        // and loading helpers below delegate the same way.
        if (getActivity() == null || !isAdded()) return;
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showDialog();
        }
    }

    public void toastShow(String mess) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).toastShow(mess);
        }
    }

    public void toastShow(int mess) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).toastShow(mess);
        }
    }

    public void showDialog(String msg) {
        if (getActivity() == null) return;
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showDialog(msg);
        }
    }



    /**
     * 绑定VM
     */
    private void bindMVP() {
        if (getPresenterClazz() != null) {
            mPresenter = (P) getPresenterImpl();
            bindVM();
        }
    }

    private void bindVM() {
        // Attaches only once: skipped while the presenter already has a view, or when the model
        // class or view implementation is null.
        if (mPresenter != null && !mPresenter.isViewAttached() && getModelClazz() != null && getViewImp() != null) {
            mPresenter.context = getActivity();
            ContractProxy.getInstance().attachModel(getModelClazz(), mPresenter);
            ContractProxy.getInstance().attachView(getViewImp(), mPresenter);
            mPresenter.context = getActivity();
        }
    }

    public static void closeSoftKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * 获取 Model
     */
    public Class getModelClazz() {
        // Index 0 is M's position in <M, P>; getPresenterClazz passes 1 for P.
        return ContractProxy.getModelClass(getClass(), 0);
    }

    /**
     * 获取P实现类
     */
    private Object getPresenterImpl() {
        return ContractProxy.getInstance().createPresenter(getPresenterClazz());
    }

    public abstract int getLayoutId();


    public abstract void onInitView(Bundle savedInstanceState);

    public Class getViewBindClass() {
        return null;
    }

    public final Object getViewBinding(Class viewBindingClass, View view) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Invokes the binding class's static bind(View) method, hence the null receiver;
        // reflection failures are rethrown unchecked by onCreateView.
        return viewBindingClass.getMethod("bind", View.class).invoke(null, view);
    }

    /**
     * 是否要注册
     */
    public abstract boolean needRegisterEvent();

    public abstract BaseView getViewImp();

    /**
     * 获取 Presenter 类
     */
    public Class getPresenterClazz() {
        return ContractProxy.getPresenterClass(getClass(), 1);
    }

    public abstract void onEvent();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A cached view may still belong to its old container, and a view cannot have two parents,
        // so it is detached before being returned; this early return also skips bindMVP and
        // onInitView, so onInitView runs only on the first inflation.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        if (getLayoutId() != 0) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            if (getViewBindClass() != null) {
                try {
                    viewBinding = (ViewBinding) getViewBinding(getViewBindClass(), rootView);
                } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        } else {
            // With no layout id the framework's default view is used and no binding is made.
            rootView = super.onCreateView(inflater, container, savedInstanceState);
        }
        bindMVP();
        onInitView(savedInstanceState);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // Detaches using the view implementation and model class looked up again at destroy
            // time.
            ContractProxy.getInstance().detachView(getViewImp(), mPresenter);
            ContractProxy.getInstance().detachModel(getModelClazz(), mPresenter);
        }
        if (needRegisterEvent() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The timer's emitted value is ignored; only its firing matters.
     */
    public final void onDismissTimeout(Long id) {
        dismissDialog();
    }

    /**
     * 取消延时操作
     */
    public void cancelDelayTask() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * 取消加载
     */
    @SuppressLint("CheckResult")
    public void cancelLoading(boolean show) {
        if (getActivity() == null || !isAdded()) return;
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).cancelLoading(show);
        }
    }

    /**
     * 隐藏等待进度条
     */
    public void dismissDialog() {
        if (getActivity() == null) {
            return;
        }
        cancelLoading(false);
    }

    /**
     * 隐藏等待进度条
     */
    @SuppressLint("CheckResult")
    public void dismissDialogDelay(int delay) {
        if (getActivity() == null) {
            return;
        }
        // Each call replaces the stored disposable, so cancelDelayTask can only cancel the latest
        // timer.
        disposable = Flowable.timer(delay, TimeUnit.MILLISECONDS).subscribe(this::onDismissTimeout);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewPrepared = true;
        // Covers a fragment that became visible before its view existed: setUserVisibleHint could
        // not load then because isViewPrepared was still false.
        lazyFetchDataIfPrepared();

        // Retries binding when no presenter exists yet, as onStart also does.
        if (mPresenter == null) bindMVP();

        if (needRegisterEvent() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(getPageName())) {
            QtBuriedPointManager.INSTANCE.startPage(getPageName());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!TextUtils.isEmpty(getPageName())) {
            // Ends the page only while visible, so a hidden fragment, already ended in
            // onHiddenChanged, is not ended twice.
            if (isVisible()) {
                QtBuriedPointManager.INSTANCE.endPage(getPageName());
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!TextUtils.isEmpty(getPageName())) {
            if (!hidden) {
                QtBuriedPointManager.INSTANCE.startPage(getPageName());
            } else {
                QtBuriedPointManager.INSTANCE.endPage(getPageName());
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyFetchDataIfPrepared();
        }
    }

    public abstract void lazyFetchData();

    public boolean isHasFetchData() {
        return hasFetchData;
    }

    public final void lazyFetchDataIfPrepared() {
        // 用户可见fragment && 没有加载过数据 && 视图已经准备完毕
        if (getUserVisibleHint() && !hasFetchData && isViewPrepared) {
            // The flag is set before lazyFetchData runs, so a call back into this method from
            // lazyFetchData does not load again.
            hasFetchData = true;
            lazyFetchData();
        }
    }

    @Override
    public void onStart() {
        // Binds before super.onStart if earlier attempts left no presenter.
        if (mPresenter == null) {
            bindMVP();
        }
        super.onStart();
    }

    public String getPageName() {
        return pageName;
    }

}
