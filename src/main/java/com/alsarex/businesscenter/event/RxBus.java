/*
 * Process-wide event bus. Posted Events go into one serialized PublishSubject, and each subscriber
 * built through EventSubscriberBuilder receives only events whose code equals the code it set.
 * PublishSubject replays nothing, so a subscriber sees only events posted after it subscribed. The
 * builder binds each subscription to an activity or fragment lifecycle through RxLifecycle, so the
 * subscription ends with that component without a manual unsubscribe.
 */
package com.alsarex.businesscenter.event;

import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.ActivityLifecycleProvider;
import com.trello.rxlifecycle.FragmentEvent;
import com.trello.rxlifecycle.FragmentLifecycleProvider;
import com.alsarex.businesscenter.bean.Events;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.Subscription;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus {

    private static RxBus instance;
    private final Subject<Events<?>, Events<?>> subject;

    private RxBus() {
        // SerializedSubject lets postEvent be called from several threads, since a bare Subject
        // must receive onNext calls one at a time.
        subject = new SerializedSubject<>(PublishSubject.<Events<?>>create());
    }
    public static RxBus getInstance(){
        // The instance is created lazily on the first call. The second null check inside the lock
        // keeps two racing threads from both building one.
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }

        return instance;
    }
    /**
     * 发送事件
     * @param event
     */
    public void postEvent(Events<?> event) {
        // Delivered on the posting thread to current subscribers, unless they switched schedulers.
        subject.onNext(event);
    }


    public void postCodeEvent(String code,Object content) {
        // Raw Events, so content can be any object; subscribers must cast it to the type they
        // expect for that code.
        Events event=new Events<>();
        event.code=code;
        event.content=content;
        postEvent(event);
    }

    /**
     * 转换为Observable
     * @return
     */
    public Observable<Events<?>> toObservable() {
        // Callers that subscribe here directly get every event, with no code filter and no
        // lifecycle binding.
        return subject;
    }


    public static EventSubscriberBuilder forFragment(FragmentLifecycleProvider provider) {
        // Entry point for fragments. After it, chain setCode, setOnNext and any optional settings,
        // then call subscribe.
        return new EventSubscriberBuilder(provider);
    }

    public static EventSubscriberBuilder forActivity(ActivityLifecycleProvider activityProvider) {
        // Entry point for activities; it is used the same way as forFragment.
        return new EventSubscriberBuilder(activityProvider);
    }
    public static class EventSubscriberBuilder {

        private FragmentLifecycleProvider fragmentProvider;
        private ActivityLifecycleProvider activityProvider;
        private FragmentEvent fragmentEvent;
        private ActivityEvent activityEvent;
        private Action1<? super Events<?>> onNext;
        private Action1<Throwable> onError;
        /**
         * Only events with an equal code reach onNext, so this must be set before subscribing.
         */
        private String code;

        public EventSubscriberBuilder(FragmentLifecycleProvider provider) {
            this.fragmentProvider = provider;
        }

        public EventSubscriberBuilder(ActivityLifecycleProvider activityProvider) {
            this.activityProvider = activityProvider;
        }

        public EventSubscriberBuilder setCode(String code) {
            this.code = code;
            return this;
        }

        public EventSubscriberBuilder setFragmentEvent(FragmentEvent fragmentEvent) {
            // Optional. When it is null, the subscription ends at the lifecycle end that matches
            // the moment of subscribing; when it is set, it ends at this event.
            this.fragmentEvent = fragmentEvent;
            return this;
        }

        public EventSubscriberBuilder setActivityEvent(ActivityEvent activityEvent) {
            this.activityEvent = activityEvent;
            return this;
        }

        public EventSubscriberBuilder setOnNext(Action1<? super Events<?>> onNext) {
            this.onNext = onNext;
            return this;
        }

        public EventSubscriberBuilder setOnError(Action1<Throwable> onError) {
            this.onError = onError;
            return this;
        }

        public void subscribe() {
            // The returned Subscription is dropped, so ending it is left to the lifecycle binding.
            subscribeWithLifecycle();
        }

        public Subscription subscribeWithLifecycle() {
            // A builder made with forFragment takes this branch and one made with forActivity
            // takes the next, since each constructor sets only one provider.
            if (fragmentProvider != null) {
                // bindToLifecycle ends the subscription at the event opposite the current one; for
                // example, subscribing during onStart ends it at onStop. bindUntilEvent ends it at
                // the given event.
                return RxBus.getInstance()
                        .toObservable()
                        .compose(fragmentEvent == null ? fragmentProvider.bindToLifecycle() : fragmentProvider.bindUntilEvent(
                                fragmentEvent))
                        .filter(new Func1<Events<?>, Boolean>() {
                            @Override
                            public Boolean call(Events<?> eventInfo) {
                                // Example: with code "refresh", an event posted as "refresh"
                                // passes and one posted as "login" is dropped.
                                return eventInfo.code.equals(code);
                            }
                        }).subscribe(onNext, onError == null ? new Action1() {
                            @Override
                            public void call(Object throwable) {
                                // Default handler used when no onError was set; it prints the
                                // stack trace. In RxJava 1, an exception thrown by onNext also
                                // arrives here and ends this subscription.
                                printError((Throwable) throwable);
                            }

                            public void printError(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        } : onError);
            } else if (activityProvider != null) {
                // Same chain as the fragment branch, bound to activity lifecycle events.
                return RxBus.getInstance()
                        .toObservable()
                        .compose(activityEvent == null ? activityProvider.bindToLifecycle() : activityProvider.bindUntilEvent(
                                activityEvent))
                        .filter(new Func1<Events<?>, Boolean>() {
                            @Override
                            public Boolean call(Events<?> eventInfo) {
                                return eventInfo.code.equals(code);
                            }
                        }).subscribe(onNext, onError == null ? new Action1() {
                            @Override
                            public void call(Object throwable) {
                                printError((Throwable) throwable);
                            }

                            public void printError(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        } : onError);
            }
            // Reached only when the provider passed to the constructor was null; no subscription
            // is made.
            return null;
        }
    }
}
