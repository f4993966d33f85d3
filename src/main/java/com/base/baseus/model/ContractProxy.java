/*
 * Puts views and models onto presenters and builds presenter and model objects by reflection
 * through their no-argument constructors. One shared instance keeps a single class-to-object map,
 * which is filled by cacheModel for both model and presenter classes. attachModel and
 * createPresenter return a freshly built object, not the cached one. The static helpers read the
 * generic type arguments of a class's direct superclass to choose the class to build.
 */
package com.base.baseus.model;

import com.base.baseus.base.BaseModel;
import com.base.baseus.base.BasePresenter;
import com.base.baseus.base.BaseView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ContractProxy {

    /**
     * Keys are model or presenter classes and values are instances made by cacheModel. A class
     * whose construction failed never gets a key.
     */
    public Map instances = new HashMap();

    public static final ContractProxy instance = new ContractProxy();

    public static ContractProxy getInstance() {
        return instance;
    }

    /**
     * Replaces the presenter's view only when it is a different object, clearing any old view
     * first. Passing the view it already holds changes nothing.
     */
    public Object attachView(BaseView view, BasePresenter presenter) {
        if (view != presenter.getView()) {
            if (presenter.getView() != null) {
                presenter.clearView();
            }
            presenter.setView(view);
        }
        return view;
    }

    /**
     * Builds a new model instance on every call and hands it to the presenter, clearing any
     * previous model first. If construction fails, baseModel is null; the presenter then keeps
     * null if it had no model, or loses its old model otherwise.
     */
    public Object attachModel(Class modelClazz, BasePresenter presenter) {
        BaseModel baseModel = null;

        if (!instances.containsKey(modelClazz)) {
            cacheModel(modelClazz);
        }
        try {
            baseModel = (BaseModel) modelClazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (baseModel != presenter.getModel()) {
            if (presenter.getModel() != null) {
                presenter.clearModel();
            }
            presenter.setModel(baseModel);
        }


        return baseModel;
    }


    /**
     * newInstance() needs an accessible no-argument constructor. On failure the stack trace is
     * printed and no entry is stored, so the next containsKey check retries.
     */
    public void cacheModel(Class modelCls) {
        try {
            instances.put(modelCls, modelCls.newInstance());
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the model cache map for presenter classes. Returns a new presenter, or null when
     * construction fails.
     */
    public Object createPresenter(Class presenterCls) {
        if (!instances.containsKey(presenterCls)) {
            cacheModel(presenterCls);
        }

        try {
            BasePresenter basePresenter = (BasePresenter) presenterCls.newInstance();
            return basePresenter;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Clears the view only when the given view is the one the presenter holds.
     */
    public void detachView(BaseView view, BasePresenter presenter) {
        if (view == presenter.getView()) {
            if (presenter.getView() != null) {
                presenter.clearView();
            }
        }
    }

    /**
     * Does nothing for an uncached class. Otherwise the freshly built instance is compared with
     * the presenter's model, and when they differ any old model is cleared and the cache entry is
     * removed.
     */
    public void detachModel(Class modelClass, BasePresenter presenter) {
        BaseModel baseModel = null;
        if (instances.containsKey(modelClass)) {
            try {
                baseModel = (BaseModel) modelClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if (baseModel != presenter.getModel()) {
                if (presenter.getModel() != null) {
                    presenter.clearModel();
                }
                instances.remove(modelClass);
            }
        }
    }

    /**
     * 获取MVP中的M层
     */
    public static Class getModelClass(Class type, int index) {
        // For example, for a class declared as extends Base<A, B>, index 1 gives B.
        // BaseModel.class comes back when the superclass isn't generic, the index is out of range,
        // or the argument is not a plain Class, such as a type variable or List<String>.
        Type superclass = type.getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            return BaseModel.class;
        }
        Type[] typeArguments = ((ParameterizedType) superclass).getActualTypeArguments();

        if (index >= typeArguments.length || index < 0) {
            return BaseModel.class;
        }

        Type result = typeArguments[index];
        if (!(result instanceof Class)) {
            return BaseModel.class;
        }

        return (Class) result;
    }

    /**
     * 获取MVP中的P层
     */
    public static Class getPresenterClass(Class type, int index) {
        // Same lookup as getModelClass, with BasePresenter.class as the fallback.
        Type superclass = type.getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            return BasePresenter.class;
        }
        Type[] typeArguments = ((ParameterizedType) superclass).getActualTypeArguments();

        if (index >= typeArguments.length || index < 0) {
            return BasePresenter.class;
        }

        Type result = typeArguments[index];
        if (!(result instanceof Class)) {
            return BasePresenter.class;
        }

        return (Class) result;
    }
}
