/*
 * Decorates another dispatcher: each dispatch stores the message in the default_ field of a new
 * Extras$Key(0) and passes that object, with the same publication and handlers, to the delegate.
 */
package net.engio.mbassy.dispatch;

import coil3.Extras$Key;

import net.engio.mbassy.bus.MessagePublication;
import net.engio.mbassy.common.WeakConcurrentSet;

public final class EnvelopedMessageDispatcher extends DelegatingMessageDispatcher {
    public EnvelopedMessageDispatcher(IMessageDispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public final void dispatch(MessagePublication publication, Object message, WeakConcurrentSet handlers) {
        // Wrap the message in an envelope before handing it to the delegate
        Extras$Key envelope = new Extras$Key(0);
        envelope.default_ = message;
        this.delegate.dispatch(publication, envelope, handlers);
    }
}
