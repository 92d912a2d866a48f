// Stand-in for the UC game SDK: base class for event receivers; subclasses mark methods with @Subscribe.
package cn.uc.gamesdk.even;

public abstract class SDKEventReceiver {
}
