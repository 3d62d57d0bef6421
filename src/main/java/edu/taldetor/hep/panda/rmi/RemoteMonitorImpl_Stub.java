/*
 * A client-side proxy for RemoteMonitorInterface that turns each interface call into a call on the
 * inherited RemoteRef, so the work runs on whatever remote object that reference points to. The
 * static block runs once and checks whether RemoteRef offers the reflective invoke(Remote, Method,
 * Object[], long). It records the answer in the shared flag useNewInvoke and, on success, looks up
 * a Method for each interface method. Each method then takes one of two branches. The reflective
 * branch passes the Method, the boxed arguments and a per-method hash. The other branch opens a
 * RemoteCall by index into operations with interfaceHash, writes the arguments in declared order,
 * calls invoke, reads any result and calls done. RuntimeException and RemoteException reach the
 * caller unchanged, and every other checked exception is wrapped in UnexpectedException.
 */
package edu.taldetor.hep.panda.rmi;

import edu.taldetor.hep.panda.host.HostInfo;

import java.io.DataOutput;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.ArrayList;

/**
 * Instances carry no state of their own beyond the inherited ref. The flag, the Method table and
 * the operations table are static and shared by every stub instance, so one probe result governs
 * all of them.
 */
public final class RemoteMonitorImpl_Stub
    extends RemoteStub 
    implements RemoteMonitorInterface {

    /**
     * Pins the serialized form's version so a stub written on one side deserializes on the other.
     * A mismatch makes deserialization of an older stub fail with InvalidClassException.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Sent on every operation-index call next to the index. The receiving side must hold the same
     * value for this interface, so changing the interface's method set requires a matching value
     * on both ends.
     */
    private static final long interfaceHash = -2731951653758270734L;

    /**
     * Indexed by the literal opnum each method passes to newCall, from 0 for addHost to 36 for
     * versionID. Entries are sorted by method name. Inserting or reordering one entry shifts every
     * later index, so each method's literal and the receiving side would have to move with it.
     */
    private static final Operation[] operations = {
	new Operation("edu.taldetor.hep.panda.host.HostInfo addHost(java.lang.String, java.lang.String, int, int, int, int, int)"),
	new Operation("java.lang.String addUDPPeer(java.lang.String)"),
	new Operation("void addVirtualRoom(int, int)"),
	new Operation("void clearLogs()"),
	new Operation("void connectKangaroo(java.lang.String, java.lang.String)"),
	new Operation("java.lang.String deleteHost(java.lang.String, int)"),
	new Operation("java.lang.String deleteProxy(java.lang.String, int)"),
	new Operation("java.lang.String deleteUDPPeer(java.lang.String)"),
	new Operation("java.lang.String deleteVirtualRoom(int)"),
	new Operation("java.lang.String exec(java.lang.String)"),
	new Operation("java.lang.String getCurrentAudioSpeakers(int)[]"),
	new Operation("java.lang.String getCurrentSpeakers(int)[]"),
	new Operation("long getFreeMemory()"),
	new Operation("edu.taldetor.hep.panda.host.HostInfo getHostInfo(java.lang.String, int)"),
	new Operation("java.util.ArrayList getHostList()"),
	new Operation("java.util.ArrayList getHostListInVR(int)"),
	new Operation("long getMaxMemory()"),
	new Operation("java.util.ArrayList getMeetings()"),
	new Operation("java.util.Date getPandaTime()"),
	new Operation("long getPandaTimeDiff()"),
	new Operation("java.util.ArrayList getParticipantsInVR(int)"),
	new Operation("java.util.ArrayList getPeerList()"),
	new Operation("java.util.ArrayList getPresences()"),
	new Operation("edu.taldetor.hep.panda.host.HostInfo getProxyInfo(java.lang.String, int)"),
	new Operation("java.util.ArrayList getProxyList()"),
	new Operation("java.util.ArrayList getProxyListInVR(int)"),
	new Operation("boolean getRouterEncryption()"),
	new Operation("long getTotalMemory()"),
	new Operation("java.util.ArrayList getVRs()"),
	new Operation("java.lang.String kangarooInfo()"),
	new Operation("java.lang.String pandaName()"),
	new Operation("java.lang.String removeAllPeers()"),
	new Operation("void selectVideoSSRC(int[], java.lang.String, int, int, int)"),
	new Operation("void setRouterEncryption(boolean)"),
	new Operation("java.lang.String updateHost(java.lang.String, int, int)"),
	new Operation("java.lang.String updateProxy(java.lang.String, int, int, int, int, boolean)"),
	new Operation("java.lang.String versionID()")
    };
    
    /**
     * Leaves the inherited ref unset. Every method dereferences ref on both branches, so a stub
     * built this way cannot make a call until a reference is present.
     */
    public RemoteMonitorImpl_Stub() {
	super();
    }
    
    /**
     * The reference given here carries every call, both the reflective invoke and the
     * newCall/invoke/done sequence, so it alone decides the transport and the target object.
     */
    public RemoteMonitorImpl_Stub(RemoteRef ref) {
	super(ref);
    }
    
    /**
     * Sends two Strings followed by five ints and returns a HostInfo. The reflective branch boxes
     * the ints into the argument array in the same positions as the parameters. The other branch
     * writes them in that order because the receiving side reads them positionally.
     */
    public HostInfo addHost(java.lang.String a0, java.lang.String a1, int a2, int a3, int a4, int a5, int a6)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		// Primitive ints are wrapped because the argument array holds objects. The long literal is
		// the hash the remote side uses to pick this exact method, so it must stay paired with
		// addHostMethod.
		Object $result = ref.invoke(this, addHostMethod, new java.lang.Object[] {a0, a1, new java.lang.Integer(a2), new java.lang.Integer(a3), new java.lang.Integer(a4), new java.lang.Integer(a5), new java.lang.Integer(a6)}, -7423238991701489510L);
		// The reflective invoke returns Object. A reply of another type raises ClassCastException,
		// which the RuntimeException catch lets through unchanged.
		return ((HostInfo) $result);
	    } else {
		// Index 0 is the addHost entry in operations. The index together with interfaceHash is
		// what names this method on this branch.
		RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
		try {
		    {
			ObjectOutput out = call.getOutputStream();
			// Strings go through writeObject, so a null argument is encoded as a null reference.
			// The ints that follow are written as raw four-byte values with writeInt.
			out.writeObject(a0);
			out.writeObject(a1);
			out.writeInt(a2);
			out.writeInt(a3);
			out.writeInt(a4);
			out.writeInt(a5);
			out.writeInt(a6);
		    }
		} catch (IOException e) {
		    // MarshalException is a RemoteException, so the outer catch rethrows it as it is
		    // instead of wrapping it in UnexpectedException.
		    throw new MarshalException("error marshalling arguments", e);
		}
		// Sends the written arguments and blocks until the reply arrives. A failure raised on the
		// remote side surfaces here as an exception, so the read below runs only after a normal
		// return.
		ref.invoke(call);
		HostInfo $result;
		try {
		    ObjectInput in = call.getInputStream();
		    // readObject must be able to load HostInfo locally. If it cannot, the
		    // ClassNotFoundException is mapped to UnmarshalException, the same as a broken stream.
		    $result = ((HostInfo) in.readObject());
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    // Runs whether the read succeeded or threw, so the call is released on both outcomes
		    // before the result or the exception leaves the method.
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    // Unchecked exceptions, including ClassCastException from the result casts, pass through
	    // unwrapped. This catch must come before the Exception catch, or they would be wrapped as
	    // well.
	    throw e;
	} catch (RemoteException e) {
	    // Covers transport failures and the MarshalException and UnmarshalException built above,
	    // keeping the interface's declared RemoteException contract.
	    throw e;
	} catch (Exception e) {
	    // Both invoke forms on RemoteRef declare throws Exception. Any checked exception that is
	    // neither runtime nor remote ends up here and reaches the caller only as the cause of
	    // UnexpectedException.
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * One String goes out at index 1 and one String comes back. The reply is read with readObject
     * and cast, so a null reply reaches the caller as null.
     */
    public java.lang.String addUDPPeer(java.lang.String a0)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		// A one-element argument array whose order matches the single String parameter of
		// addUDPPeerMethod.
		Object $result = ref.invoke(this, addUDPPeerMethod, new java.lang.Object[] {a0}, -6358002886243744396L);
		return ((java.lang.String) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
		try {
		    {
			ObjectOutput out = call.getOutputStream();
			out.writeObject(a0);
		    }
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.lang.String $result;
		try {
		    ObjectInput in = call.getInputStream();
		    $result = ((java.lang.String) in.readObject());
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Two ints go out and nothing comes back. On the reflective branch the returned Object is
     * assigned and then ignored. On the other branch done follows invoke directly because there is
     * no reply to read.
     */
    public void addVirtualRoom(int a0, int a1)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, addVirtualRoomMethod, new java.lang.Object[] {new java.lang.Integer(a0), new java.lang.Integer(a1)}, 3946923478455020789L);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
		try {
		    {
			// Only writeInt is needed, so the stream is held as DataOutput, the supertype of
			// ObjectOutput. a0 goes out before a1, matching the parameter order.
			DataOutput out = call.getOutputStream();
			out.writeInt(a0);
			out.writeInt(a1);
		    }
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		// With no result to unmarshal, the call is released right after invoke returns normally.
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * No arguments: the reflective branch passes null as the argument array. The other branch
     * never opens the output stream and goes straight from newCall at index 3 to invoke and done.
     */
    public void clearLogs()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		// The call is made only for its effect; the returned Object stays unused.
		Object $result = ref.invoke(this, clearLogsMethod, null, -4397302917466751108L);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Two Strings are written in the order a0 then a1 at index 4, and nothing is returned, so the
     * call is released as soon as invoke completes.
     */
    public void connectKangaroo(java.lang.String a0, java.lang.String a1)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		// Both Strings are placed in the array unboxed, in the same order as the parameters of
		// connectKangarooMethod.
		Object $result = ref.invoke(this, connectKangarooMethod, new java.lang.Object[] {a0, a1}, -4475291842292561944L);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
		try {
		    {
			ObjectOutput out = call.getOutputStream();
			out.writeObject(a0);
			out.writeObject(a1);
		    }
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * A String and then an int go out at index 5, and a String comes back. deleteProxy uses the
     * same wire shape, so the two differ only in their index and their method hash.
     */
    public java.lang.String deleteHost(java.lang.String a0, int a1)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		// The int is boxed into the second slot, so the array lines up with the (String, int)
		// parameter types recorded for deleteHostMethod.
		Object $result = ref.invoke(this, deleteHostMethod, new java.lang.Object[] {a0, new java.lang.Integer(a1)}, -1446075667033377238L);
		return ((java.lang.String) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
		try {
		    {
			ObjectOutput out = call.getOutputStream();
			out.writeObject(a0);
			out.writeInt(a1);
		    }
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.lang.String $result;
		try {
		    ObjectInput in = call.getInputStream();
		    $result = ((java.lang.String) in.readObject());
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Marshals exactly like deleteHost, with a String, an int and a String reply, but dispatches
     * as index 6 with its own hash. Swapping the two indices would run the other operation without
     * any error.
     */
    public java.lang.String deleteProxy(java.lang.String a0, int a1)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, deleteProxyMethod, new java.lang.Object[] {a0, new java.lang.Integer(a1)}, 3493697479983314435L);
		return ((java.lang.String) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);
		try {
		    {
			ObjectOutput out = call.getOutputStream();
			out.writeObject(a0);
			out.writeInt(a1);
		    }
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.lang.String $result;
		try {
		    ObjectInput in = call.getInputStream();
		    $result = ((java.lang.String) in.readObject());
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * A single String goes out at index 7 and a String comes back. It is the same shape as
     * addUDPPeer at index 1.
     */
    public java.lang.String deleteUDPPeer(java.lang.String a0)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, deleteUDPPeerMethod, new java.lang.Object[] {a0}, 7548708146539363334L);
		return ((java.lang.String) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 7, interfaceHash);
		try {
		    {
			ObjectOutput out = call.getOutputStream();
			out.writeObject(a0);
		    }
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.lang.String $result;
		try {
		    ObjectInput in = call.getInputStream();
		    $result = ((java.lang.String) in.readObject());
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * A lone int at index 8. It is boxed into a one-element array on the reflective branch and
     * written with writeInt on the other, and the reply is a String.
     */
    public java.lang.String deleteVirtualRoom(int a0)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, deleteVirtualRoomMethod, new java.lang.Object[] {new java.lang.Integer(a0)}, -3428285898965478722L);
		return ((java.lang.String) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 8, interfaceHash);
		try {
		    {
			ObjectOutput out = call.getOutputStream();
			// writeInt puts four bytes on the wire, which the receiving side must read back as an
			// int for the arguments to line up.
			out.writeInt(a0);
		    }
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.lang.String $result;
		try {
		    ObjectInput in = call.getInputStream();
		    $result = ((java.lang.String) in.readObject());
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Forwards one String at index 9 and returns the String the remote side produces. The stub
     * does nothing with the argument except serialize it.
     */
    public java.lang.String exec(java.lang.String a0)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, execMethod, new java.lang.Object[] {a0}, -8537256965393640253L);
		return ((java.lang.String) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 9, interfaceHash);
		try {
		    {
			ObjectOutput out = call.getOutputStream();
			out.writeObject(a0);
		    }
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.lang.String $result;
		try {
		    ObjectInput in = call.getInputStream();
		    $result = ((java.lang.String) in.readObject());
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Takes an int and returns a String array at index 10. An array is a serialized object, so the
     * other branch reads it with readObject and casts it, and a null array passes through as null.
     */
    public java.lang.String[] getCurrentAudioSpeakers(int a0)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, getCurrentAudioSpeakersMethod, new java.lang.Object[] {new java.lang.Integer(a0)}, 6335647313809178651L);
		return ((java.lang.String[]) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 10, interfaceHash);
		try {
		    {
			ObjectOutput out = call.getOutputStream();
			out.writeInt(a0);
		    }
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.lang.String[] $result;
		try {
		    ObjectInput in = call.getInputStream();
		    // The cast checks only that the reply is a String array. A reply of another type
		    // raises ClassCastException, which reaches the caller unwrapped.
		    $result = ((java.lang.String[]) in.readObject());
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * The same shape as getCurrentAudioSpeakers, an int in and a String array out, but at index 11
     * with its own hash.
     */
    public java.lang.String[] getCurrentSpeakers(int a0)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, getCurrentSpeakersMethod, new java.lang.Object[] {new java.lang.Integer(a0)}, 508904206237597498L);
		return ((java.lang.String[]) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 11, interfaceHash);
		try {
		    {
			ObjectOutput out = call.getOutputStream();
			out.writeInt(a0);
		    }
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.lang.String[] $result;
		try {
		    ObjectInput in = call.getInputStream();
		    $result = ((java.lang.String[]) in.readObject());
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Returns a primitive long at index 12. The reflective branch gets it back boxed as Long and
     * unboxes it with longValue, while the other branch reads eight raw bytes.
     */
    public long getFreeMemory()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, getFreeMemoryMethod, null, 6800923536074245862L);
		return ((java.lang.Long) $result).longValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 12, interfaceHash);
		ref.invoke(call);
		long $result;
		try {
		    ObjectInput in = call.getInputStream();
		    // readLong loads no class, so only IOException is caught around it. The
		    // object-returning methods also have to map ClassNotFoundException.
		    $result = in.readLong();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * A String and an int go out at index 13, and a HostInfo comes back. It is the same argument
     * layout as deleteHost with a different reply type.
     */
    public HostInfo getHostInfo(java.lang.String a0, int a1)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, getHostInfoMethod, new java.lang.Object[] {a0, new java.lang.Integer(a1)}, 2724776070054431549L);
		return ((HostInfo) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 13, interfaceHash);
		try {
		    {
			ObjectOutput out = call.getOutputStream();
			out.writeObject(a0);
			out.writeInt(a1);
		    }
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		HostInfo $result;
		try {
		    ObjectInput in = call.getInputStream();
		    // HostInfo must be loadable on the client for this read. Otherwise the
		    // ClassNotFoundException surfaces as UnmarshalException.
		    $result = ((HostInfo) in.readObject());
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * No arguments, index 14, and the reply is a raw ArrayList. The cast checks only the list
     * type, not its elements, but every element class must still be loadable when readObject
     * rebuilds the list.
     */
    public ArrayList getHostList()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, getHostListMethod, null, -2586310899596967382L);
		return ((java.util.ArrayList) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 14, interfaceHash);
		ref.invoke(call);
		ArrayList $result;
		try {
		    ObjectInput in = call.getInputStream();
		    $result = ((java.util.ArrayList) in.readObject());
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * An int goes out at index 15 and a raw ArrayList comes back. The int is written with writeInt
     * on one branch and boxed on the other.
     */
    public ArrayList getHostListInVR(int a0)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, getHostListInVRMethod, new java.lang.Object[] {new java.lang.Integer(a0)}, -6784135015964113208L);
		return ((java.util.ArrayList) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 15, interfaceHash);
		try {
		    {
			ObjectOutput out = call.getOutputStream();
			out.writeInt(a0);
		    }
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ArrayList $result;
		try {
		    ObjectInput in = call.getInputStream();
		    $result = ((java.util.ArrayList) in.readObject());
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * A primitive long at index 16, unmarshalled the same way as getFreeMemory: unboxed from Long
     * on the reflective branch, or read with readLong on the other.
     */
    public long getMaxMemory()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, getMaxMemoryMethod, null, 6172588065592396844L);
		return ((java.lang.Long) $result).longValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 16, interfaceHash);
		ref.invoke(call);
		long $result;
		try {
		    ObjectInput in = call.getInputStream();
		    $result = in.readLong();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * No arguments, index 17, and a raw ArrayList reply whose element types are not checked by the
     * cast.
     */
    public ArrayList getMeetings()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, getMeetingsMethod, null, 866782897017207446L);
		return ((java.util.ArrayList) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 17, interfaceHash);
		ref.invoke(call);
		ArrayList $result;
		try {
		    ObjectInput in = call.getInputStream();
		    $result = ((java.util.ArrayList) in.readObject());
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * No arguments, index 18. The reply is read as an object and cast to Date, so a null reply
     * comes back as null.
     */
    public java.util.Date getPandaTime()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, getPandaTimeMethod, null, -5229244758759059044L);
		return ((java.util.Date) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 18, interfaceHash);
		ref.invoke(call);
		java.util.Date $result;
		try {
		    ObjectInput in = call.getInputStream();
		    $result = ((java.util.Date) in.readObject());
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * A primitive long at index 19. Like the other long getters, only IOException is caught while
     * reading the reply.
     */
    public long getPandaTimeDiff()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, getPandaTimeDiffMethod, null, -7875841704497426286L);
		return ((java.lang.Long) $result).longValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 19, interfaceHash);
		ref.invoke(call);
		long $result;
		try {
		    ObjectInput in = call.getInputStream();
		    $result = in.readLong();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * An int goes out at index 20 and a raw ArrayList comes back. It is the same wire shape as
     * getHostListInVR at index 15.
     */
    public ArrayList getParticipantsInVR(int a0)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, getParticipantsInVRMethod, new java.lang.Object[] {new java.lang.Integer(a0)}, 929591066836134181L);
		return ((java.util.ArrayList) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 20, interfaceHash);
		try {
		    {
			ObjectOutput out = call.getOutputStream();
			out.writeInt(a0);
		    }
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ArrayList $result;
		try {
		    ObjectInput in = call.getInputStream();
		    $result = ((java.util.ArrayList) in.readObject());
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * No arguments, index 21, and a raw ArrayList reply.
     */
    public ArrayList getPeerList()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, getPeerListMethod, null, 3330482645497066207L);
		return ((java.util.ArrayList) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 21, interfaceHash);
		ref.invoke(call);
		ArrayList $result;
		try {
		    ObjectInput in = call.getInputStream();
		    $result = ((java.util.ArrayList) in.readObject());
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * No arguments, index 22, and a raw ArrayList reply. It differs from getPeerList only in index
     * and hash.
     */
    public ArrayList getPresences()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, getPresencesMethod, null, -1892287757998622260L);
		return ((java.util.ArrayList) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 22, interfaceHash);
		ref.invoke(call);
		ArrayList $result;
		try {
		    ObjectInput in = call.getInputStream();
		    $result = ((java.util.ArrayList) in.readObject());
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * A String and an int go out at index 23, and a HostInfo comes back. It uses the same
     * marshalling as getHostInfo at index 13.
     */
    public HostInfo getProxyInfo(java.lang.String a0, int a1)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, getProxyInfoMethod, new java.lang.Object[] {a0, new java.lang.Integer(a1)}, -712579083508016892L);
		return ((HostInfo) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 23, interfaceHash);
		try {
		    {
			ObjectOutput out = call.getOutputStream();
			out.writeObject(a0);
			out.writeInt(a1);
		    }
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		HostInfo $result;
		try {
		    ObjectInput in = call.getInputStream();
		    $result = ((HostInfo) in.readObject());
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * No arguments, index 24, and a raw ArrayList reply.
     */
    public ArrayList getProxyList()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, getProxyListMethod, null, 6787031491012700214L);
		return ((java.util.ArrayList) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 24, interfaceHash);
		ref.invoke(call);
		ArrayList $result;
		try {
		    ObjectInput in = call.getInputStream();
		    $result = ((java.util.ArrayList) in.readObject());
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * An int goes out at index 25 and a raw ArrayList comes back. It has the same shape as the
     * other two InVR list calls at indices 15 and 20.
     */
    public ArrayList getProxyListInVR(int a0)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, getProxyListInVRMethod, new java.lang.Object[] {new java.lang.Integer(a0)}, -6760762579203781084L);
		return ((java.util.ArrayList) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 25, interfaceHash);
		try {
		    {
			ObjectOutput out = call.getOutputStream();
			out.writeInt(a0);
		    }
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ArrayList $result;
		try {
		    ObjectInput in = call.getInputStream();
		    $result = ((java.util.ArrayList) in.readObject());
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Returns a primitive boolean at index 26. The reflective branch gets a Boolean and unboxes
     * it, while the other branch reads a single byte with readBoolean.
     */
    public boolean getRouterEncryption()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, getRouterEncryptionMethod, null, -4977703661980466456L);
		// booleanValue unwraps the boxed reply, and a value of another type would raise
		// ClassCastException on the cast.
		return ((java.lang.Boolean) $result).booleanValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 26, interfaceHash);
		ref.invoke(call);
		boolean $result;
		try {
		    ObjectInput in = call.getInputStream();
		    // Like readLong, readBoolean loads no class, so only IOException needs mapping to
		    // UnmarshalException.
		    $result = in.readBoolean();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * A primitive long at index 27, handled exactly like the other memory getters at indices 12
     * and 16.
     */
    public long getTotalMemory()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, getTotalMemoryMethod, null, -2682207689535903956L);
		return ((java.lang.Long) $result).longValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 27, interfaceHash);
		ref.invoke(call);
		long $result;
		try {
		    ObjectInput in = call.getInputStream();
		    $result = in.readLong();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * No arguments, index 28, and a raw ArrayList reply.
     */
    public ArrayList getVRs()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, getVRsMethod, null, 1723016003452302407L);
		return ((java.util.ArrayList) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 28, interfaceHash);
		ref.invoke(call);
		ArrayList $result;
		try {
		    ObjectInput in = call.getInputStream();
		    $result = ((java.util.ArrayList) in.readObject());
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * No arguments, index 29, and a String reply read with readObject.
     */
    public java.lang.String kangarooInfo()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, kangarooInfoMethod, null, 123878065291569766L);
		return ((java.lang.String) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 29, interfaceHash);
		ref.invoke(call);
		java.lang.String $result;
		try {
		    ObjectInput in = call.getInputStream();
		    $result = ((java.lang.String) in.readObject());
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * No arguments, index 30, and a String reply.
     */
    public java.lang.String pandaName()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, pandaNameMethod, null, -2247684563296164473L);
		return ((java.lang.String) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 30, interfaceHash);
		ref.invoke(call);
		java.lang.String $result;
		try {
		    ObjectInput in = call.getInputStream();
		    $result = ((java.lang.String) in.readObject());
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * No arguments, index 31, and a String reply. The stub sends nothing but the index and hash,
     * so any effect happens entirely on the remote side.
     */
    public java.lang.String removeAllPeers()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, removeAllPeersMethod, null, -8836042228731479280L);
		return ((java.lang.String) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 31, interfaceHash);
		ref.invoke(call);
		java.lang.String $result;
		try {
		    ObjectInput in = call.getInputStream();
		    $result = ((java.lang.String) in.readObject());
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Takes an int array, a String and three ints at index 32, and returns nothing. The array
     * counts as an object, so it goes through writeObject like the String, and the ints follow
     * with writeInt.
     */
    public void selectVideoSSRC(int[] a0, java.lang.String a1, int a2, int a3, int a4)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		// The int array is placed in the argument array as it is, with no boxing, while the three
		// ints are wrapped, matching the parameter types recorded for selectVideoSSRCMethod.
		Object $result = ref.invoke(this, selectVideoSSRCMethod, new java.lang.Object[] {a0, a1, new java.lang.Integer(a2), new java.lang.Integer(a3), new java.lang.Integer(a4)}, 6608364113510542129L);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 32, interfaceHash);
		try {
		    {
			ObjectOutput out = call.getOutputStream();
			// The order is the array first, then the String, then a2, a3 and a4. The receiving
			// side reads these positionally, so any reordering corrupts every value after it.
			out.writeObject(a0);
			out.writeObject(a1);
			out.writeInt(a2);
			out.writeInt(a3);
			out.writeInt(a4);
		    }
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * A single boolean at index 33 and no reply. It is written as one byte with writeBoolean, or
     * wrapped as a Boolean on the reflective branch.
     */
    public void setRouterEncryption(boolean a0)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, setRouterEncryptionMethod, new java.lang.Object[] {new java.lang.Boolean(a0)}, -6253217592296926519L);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 33, interfaceHash);
		try {
		    {
			ObjectOutput out = call.getOutputStream();
			out.writeBoolean(a0);
		    }
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * A String and two ints go out at index 34, and a String comes back. The ints are written a1
     * then a2.
     */
    public java.lang.String updateHost(java.lang.String a0, int a1, int a2)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, updateHostMethod, new java.lang.Object[] {a0, new java.lang.Integer(a1), new java.lang.Integer(a2)}, 8456475475708485299L);
		return ((java.lang.String) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 34, interfaceHash);
		try {
		    {
			ObjectOutput out = call.getOutputStream();
			out.writeObject(a0);
			out.writeInt(a1);
			out.writeInt(a2);
		    }
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.lang.String $result;
		try {
		    ObjectInput in = call.getInputStream();
		    $result = ((java.lang.String) in.readObject());
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * A String, four ints and a boolean go out at index 35, and a String comes back. The boolean
     * goes last, so it is written after all four ints on the wire.
     */
    public java.lang.String updateProxy(java.lang.String a0, int a1, int a2, int a3, int a4, boolean a5)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		// The int and boolean arguments are wrapped, with the boolean as a Boolean in the last
		// slot, matching the six parameter types of updateProxyMethod.
		Object $result = ref.invoke(this, updateProxyMethod, new java.lang.Object[] {a0, new java.lang.Integer(a1), new java.lang.Integer(a2), new java.lang.Integer(a3), new java.lang.Integer(a4), new java.lang.Boolean(a5)}, -5691419364131651137L);
		return ((java.lang.String) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 35, interfaceHash);
		try {
		    {
			ObjectOutput out = call.getOutputStream();
			out.writeObject(a0);
			out.writeInt(a1);
			out.writeInt(a2);
			out.writeInt(a3);
			out.writeInt(a4);
			// A single byte is written last. The receiving side must read a boolean at this
			// position after the four ints.
			out.writeBoolean(a5);
		    }
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.lang.String $result;
		try {
		    ObjectInput in = call.getInputStream();
		    $result = ((java.lang.String) in.readObject());
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * No arguments, index 36, the last entry in operations, and a String reply.
     */
    public java.lang.String versionID()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, versionIDMethod, null, 7647802817402491542L);
		return ((java.lang.String) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 36, interfaceHash);
		ref.invoke(call);
		java.lang.String $result;
		try {
		    ObjectInput in = call.getInputStream();
		    $result = ((java.lang.String) in.readObject());
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Set once by the static block and read at the start of every method. When true, each method
     * takes the reflective branch; when false, it takes the operation-index branch.
     */
    private static boolean useNewInvoke;
    /**
     * This field and the ones below it are looked up from RemoteMonitorInterface in the static
     * block and read only on the reflective branch. They are left null when the probe for the
     * four-argument invoke fails.
     */
    private static Method addHostMethod;
    private static Method addUDPPeerMethod;
    private static Method addVirtualRoomMethod;
    private static Method clearLogsMethod;
    private static Method connectKangarooMethod;
    private static Method deleteHostMethod;
    private static Method deleteProxyMethod;
    private static Method deleteUDPPeerMethod;
    private static Method deleteVirtualRoomMethod;
    private static Method execMethod;
    private static Method getCurrentAudioSpeakersMethod;
    private static Method getCurrentSpeakersMethod;
    private static Method getFreeMemoryMethod;
    private static Method getHostInfoMethod;
    private static Method getHostListMethod;
    private static Method getHostListInVRMethod;
    private static Method getMaxMemoryMethod;
    private static Method getMeetingsMethod;
    private static Method getPandaTimeMethod;
    private static Method getPandaTimeDiffMethod;
    private static Method getParticipantsInVRMethod;
    private static Method getPeerListMethod;
    private static Method getPresencesMethod;
    private static Method getProxyInfoMethod;
    private static Method getProxyListMethod;
    private static Method getProxyListInVRMethod;
    private static Method getRouterEncryptionMethod;
    private static Method getTotalMemoryMethod;
    private static Method getVRsMethod;
    private static Method kangarooInfoMethod;
    private static Method pandaNameMethod;
    private static Method removeAllPeersMethod;
    private static Method selectVideoSSRCMethod;
    private static Method setRouterEncryptionMethod;
    private static Method updateHostMethod;
    private static Method updateProxyMethod;
    private static Method versionIDMethod;
    
    // Uses the reflective RemoteRef.invoke when available, otherwise the operation-index protocol.
    static {
	try {
	    // Asks RemoteRef for invoke(Remote, Method, Object[], long). If it is absent,
	    // NoSuchMethodException jumps to the catch before any interface method is looked up.
	    java.rmi.server.RemoteRef.class.getMethod("invoke", new java.lang.Class[] {java.rmi.Remote.class, java.lang.reflect.Method.class, java.lang.Object[].class, long.class});
	    // Set before the lookups, because reaching this line means the reflective invoke exists.
	    useNewInvoke = true;
	    // Each lookup passes the exact parameter types of the interface method, with primitives
	    // given as int.class or boolean.class. A signature change in the interface must be
	    // mirrored here, or getMethod throws into the same catch.
	    addHostMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("addHost", new java.lang.Class[] {java.lang.String.class, java.lang.String.class, int.class, int.class, int.class, int.class, int.class});
	    addUDPPeerMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("addUDPPeer", new java.lang.Class[] {java.lang.String.class});
	    addVirtualRoomMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("addVirtualRoom", new java.lang.Class[] {int.class, int.class});
	    clearLogsMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("clearLogs", new java.lang.Class[] {});
	    connectKangarooMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("connectKangaroo", new java.lang.Class[] {java.lang.String.class, java.lang.String.class});
	    deleteHostMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("deleteHost", new java.lang.Class[] {java.lang.String.class, int.class});
	    deleteProxyMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("deleteProxy", new java.lang.Class[] {java.lang.String.class, int.class});
	    deleteUDPPeerMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("deleteUDPPeer", new java.lang.Class[] {java.lang.String.class});
	    deleteVirtualRoomMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("deleteVirtualRoom", new java.lang.Class[] {int.class});
	    execMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("exec", new java.lang.Class[] {java.lang.String.class});
	    getCurrentAudioSpeakersMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("getCurrentAudioSpeakers", new java.lang.Class[] {int.class});
	    getCurrentSpeakersMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("getCurrentSpeakers", new java.lang.Class[] {int.class});
	    getFreeMemoryMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("getFreeMemory", new java.lang.Class[] {});
	    getHostInfoMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("getHostInfo", new java.lang.Class[] {java.lang.String.class, int.class});
	    getHostListMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("getHostList", new java.lang.Class[] {});
	    getHostListInVRMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("getHostListInVR", new java.lang.Class[] {int.class});
	    getMaxMemoryMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("getMaxMemory", new java.lang.Class[] {});
	    getMeetingsMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("getMeetings", new java.lang.Class[] {});
	    getPandaTimeMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("getPandaTime", new java.lang.Class[] {});
	    getPandaTimeDiffMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("getPandaTimeDiff", new java.lang.Class[] {});
	    getParticipantsInVRMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("getParticipantsInVR", new java.lang.Class[] {int.class});
	    getPeerListMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("getPeerList", new java.lang.Class[] {});
	    getPresencesMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("getPresences", new java.lang.Class[] {});
	    getProxyInfoMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("getProxyInfo", new java.lang.Class[] {java.lang.String.class, int.class});
	    getProxyListMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("getProxyList", new java.lang.Class[] {});
	    getProxyListInVRMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("getProxyListInVR", new java.lang.Class[] {int.class});
	    getRouterEncryptionMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("getRouterEncryption", new java.lang.Class[] {});
	    getTotalMemoryMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("getTotalMemory", new java.lang.Class[] {});
	    getVRsMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("getVRs", new java.lang.Class[] {});
	    kangarooInfoMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("kangarooInfo", new java.lang.Class[] {});
	    pandaNameMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("pandaName", new java.lang.Class[] {});
	    removeAllPeersMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("removeAllPeers", new java.lang.Class[] {});
	    // int[].class is the class of an int array, matching the array parameter of
	    // selectVideoSSRC.
	    selectVideoSSRCMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("selectVideoSSRC", new java.lang.Class[] {int[].class, java.lang.String.class, int.class, int.class, int.class});
	    setRouterEncryptionMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("setRouterEncryption", new java.lang.Class[] {boolean.class});
	    updateHostMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("updateHost", new java.lang.Class[] {java.lang.String.class, int.class, int.class});
	    updateProxyMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("updateProxy", new java.lang.Class[] {java.lang.String.class, int.class, int.class, int.class, int.class, boolean.class});
	    versionIDMethod = edu.taldetor.hep.panda.rmi.RemoteMonitorInterface.class.getMethod("versionID", new java.lang.Class[] {});
	} catch (java.lang.NoSuchMethodException e) {
	    // Switches every method to newCall with the operations table and interfaceHash for the
	    // life of the class.
	    useNewInvoke = false;
	}
    }
}
