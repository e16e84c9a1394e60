package de.landalin.lm.spi.util;

import de.landalin.lm.b.c;
import de.landalin.lm.b.d;
import de.landalin.lm.impl.security.BCCryptor;
import de.landalin.lm.j.e;
import de.landalin.lm.o.b;
import de.landalin.lm.spi.directory.DirectoryLocator;
import de.landalin.lm.spi.license.LicenseProcessor;
import de.landalin.lm.spi.license.LicenseStateServer;
import de.landalin.lm.spi.security.Cryptor;
import de.landalin.lm.spi.security.KeyHolder;

import java.util.HashMap;
import java.util.Map;

public class ServiceLocator {

	private static ServiceLocator instance = new ServiceLocator();

	private Map services = new HashMap();

	private Map serviceContext = new HashMap();

	public static ServiceLocator getInstance() {
		return instance;
	}

	private ServiceLocator() {
		this.services.put(b.class.getName(),
				de.landalin.lm.impl.store.a.class);

		this.services.put(DirectoryLocator.class.getName(),
				de.landalin.lm.c.a.class);

		this.services.put(de.landalin.lm.m.a.class.getName(),
				de.landalin.lm.g.a.class);

		this.services.put(Cryptor.class.getName(), BCCryptor.class);

		this.services.put(KeyHolder.class.getName(),
				de.landalin.lm.impl.security.a.class);

		this.services.put(
				de.landalin.lm.spi.license.a.class.getName(),
				de.landalin.lm.d.b.class);

		this.services.put(e.class.getName(), d.class);

		this.services.put(de.landalin.lm.j.d.class.getName(), c.class);

		this.services.put(de.landalin.lm.n.a.class.getName(),
				de.landalin.lm.h.a.class);

		this.services.put(LicenseProcessor.class.getName(),
				de.landalin.lm.d.c.class);

		this.services.put(LicenseStateServer.class.getName(),
				de.landalin.lm.d.d.class);

		this.services.put(de.landalin.lm.k.a.class.getName(),
				de.landalin.lm.e.a.class);

		this.services.put(de.landalin.lm.l.a.class.getName(),
				de.landalin.lm.f.a.class);
	}

	public void registerService(Class intf, Class impl) {
		this.services.put(intf.getName(), impl);
	}

	public final Object getService(Class intf) {
		try {
			Class clazz = (Class) services.get(intf.getName());
			return clazz.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public Map getServiceContext() {
		return serviceContext;
	}
}
